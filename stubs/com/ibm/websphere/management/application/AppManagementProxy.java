// A stand-in for IBM WebSphere's AppManagementProxy, which no registry serves: the AppManagement of a connected client, each call invoked on the server's application bean.
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.AdminClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.management.ObjectName;

public class AppManagementProxy {

    public static AppManagement getJMXProxyForClient(final AdminClient client) throws Exception {
        final ObjectName bean = (ObjectName) client.queryNames(new ObjectName("WebSphere:type=AppManagement,*"), null).iterator().next();
        return (AppManagement) Proxy.newProxyInstance(AppManagement.class.getClassLoader(), new Class[] {AppManagement.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Class[] types = method.getParameterTypes();
                String[] signature = new String[types.length];
                for (int i = 0; i < types.length; i++) {
                    signature[i] = types[i].getName();
                }
                return client.invoke(bean, method.getName(), args, signature);
            }
        });
    }
}
