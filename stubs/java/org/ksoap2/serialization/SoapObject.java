// Stand-in for the ksoap2-android SOAP client (org.ksoap2), which no registry serves. It is a real
// SOAP 1.1 client over HttpURLConnection with the members the app calls. A SOAP element with named properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append("{");
        for (int i = 0; i < propertyNames.size(); i++) {
            text.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
        }
        return text.append("}").toString();
    }
}
