// Stand-in for the ksoap2-android SOAP client (org.ksoap2), which no registry serves. It is a real
// SOAP 1.1 client over HttpURLConnection with the members the app calls. It writes the request as a SOAP 1.1 envelope with xsi types.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as SOAP 1.1 XML. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>")
                .append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            String name = request.getPropertyName(i);
            // Only Integer is typed d:int and all else goes as a string, unlike ksoap2, which also
            // types longs and booleans.
            String type = value instanceof Integer ? "d:int" : "d:string";
            xml.append('<').append(name).append(" i:type=\"").append(type).append("\">")
                    .append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        return xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
