package com.huawei.cloudsop.sqmnetworkservice;

import com.huawei.bsp.roa.annotation.Path;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import java.util.Arrays;

import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Starts the service: loads the Spring context, then serves every REST resource with CXF JAX-RS on
 * loopback at the path its {@link Path} holds once the context is up. Port: {@code sqm.rest.port}.
 */
public final class SQMNetworkServiceApplication {
    /**
     * A delegate method that returns nothing answers 200, not 204.
     */
    private static final ContainerResponseFilter VOID_IS_OK = (request, response) -> {
        if (response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
            response.setStatus(Response.Status.OK.getStatusCode());
        }
    };

    /**
     * The stand-ins' context (stubs/), when on the class path: served first, the parent of the program's context.
     */
    private static final String STAND_INS = "stand-ins.xml";

    private SQMNetworkServiceApplication() {
    }

    public static ClassPathXmlApplicationContext start() {
        ClassPathXmlApplicationContext parent = null;
        if (new ClassPathResource(STAND_INS).exists()) {
            parent = serve(new ClassPathXmlApplicationContext(STAND_INS));
        }
        return serve(new ClassPathXmlApplicationContext(new String[] {"applicationContext.xml"}, parent));
    }

    private static ClassPathXmlApplicationContext serve(ClassPathXmlApplicationContext context) {
        String address = "http://127.0.0.1:" + Integer.getInteger("sqm.rest.port", 18080);
        for (Object bean : context.getBeansOfType(Object.class).values()) {
            Path path = bean.getClass().getAnnotation(Path.class);
            if (path != null) {
                JAXRSServerFactoryBean server = new JAXRSServerFactoryBean();
                server.setAddress(address + path.value()[0]);
                server.setServiceBean(bean);
                server.setProviders(Arrays.asList(new JacksonJsonProvider(), VOID_IS_OK));
                server.create();
            }
        }
        context.registerShutdownHook();
        return context;
    }

    public static void main(String[] args) {
        start();
    }
}
