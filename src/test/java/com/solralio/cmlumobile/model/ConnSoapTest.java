/*
 * Sends an authenJoomla SOAP request with a user and password through ConnSoap and reads the reply
 * as JSON. StandIn.ensureRunning() runs once before any test in the class; each test then posts
 * the request, reads property 0 of the result as a JSON object and checks its status and its user
 * array: status 1 with one user for the right password, status 0 with an empty array for a wrong
 * one.
 */
package com.solralio.cmlumobile.model;

import static org.junit.Assert.assertEquals;

import com.solralio.cmlumobile.StandIn;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnSoapTest {

    private static final String NAMESPACE = "http://www.cityguide.example/webservice2appbeta/sipaServer.php#";
    private static final String URL = "http://www.cityguide.example/webservice2appbeta/sipaServer.php?wsdl";

    @BeforeClass
    public static void standIn() {
        StandIn.ensureRunning();
    }

    private JSONObject login(String user, String password) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, "authenJoomla");
        request.addProperty("user", user);
        request.addProperty("password", password);
        ConnSoap connSoap = new ConnSoap();
        connSoap.postData(request);
        // The SOAP action is the namespace followed by "/authenJoomla"; because the namespace
        // already ends in '#', the action contains "#/authenJoomla".
        SoapObject result = connSoap.resultSoap(URL, NAMESPACE + "/authenJoomla");
        return new JSONObject(result.getProperty(0).toString());
    }

    @Test
    public void rightPasswordGivesTheUser() throws Exception {
        JSONObject reply = login("somchai", "somchai123");
        assertEquals(1, reply.getInt("status"));
        assertEquals("Somchai Jaidee", reply.getJSONArray("user").getJSONObject(0).getString("name"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        JSONObject reply = login("somchai", "wrong");
        assertEquals(0, reply.getInt("status"));
        assertEquals(0, reply.getJSONArray("user").length());
    }
}
