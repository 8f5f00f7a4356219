package com.bd.loveguru.Api;

/**
 * Gives the {@link ApiInterfaceServices} endpoints, on the same client as {@link ClientApi}.
 */
public class ApiClient {

    public static ApiInterfaceServices getPostServices() {
        return ClientApi.getClientDev().create(ApiInterfaceServices.class);
    }

    public static ApiInterfaceServices getPostServicesDev() {
        return getPostServices();
    }
}
