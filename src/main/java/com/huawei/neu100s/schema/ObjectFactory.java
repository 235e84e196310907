/*
 * JAXB finds this class through @XmlRegistry and uses it in two ways. The plain create methods
 * give it fresh instances of message types, and the five @XmlElementDecl methods tell it which
 * global element name maps to which type. Marshalling one of those types first needs it wrapped by
 * the matching createX call, since the types themselves carry no root element.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the probe messages: the global elements whose types carry no root element.
 */
@XmlRegistry
public class ObjectFactory {

    private static final String NS = "http://www.huawei.com/neu100s/schema";

    private static final QName NOTIFY_QNAME = new QName(NS, "notify");

    private static final QName REGISTER_REQUEST_QNAME = new QName(NS, "registerRequest");

    private static final QName REGISTER_RESPONSE_QNAME = new QName(NS, "registerResponse");

    private static final QName RPC_QNAME = new QName(NS, "rpc");

    private static final QName HELLO_QNAME = new QName(NS, "hello");

    public NotifyRequestType createNotifyRequestType() {
        return new NotifyRequestType();
    }

    public RegisterRequestType createRegisterRequestType() {
        return new RegisterRequestType();
    }

    public RegisterResponseType createRegisterResponseType() {
        return new RegisterResponseType();
    }

    public RpcType createRpcType() {
        return new RpcType();
    }

    public HelloType createHelloType() {
        return new HelloType();
    }

    public RpcReply createRpcReply() {
        return new RpcReply();
    }

    public RpcAck createRpcAck() {
        return new RpcAck();
    }

    public GetFile createGetFile() {
        return new GetFile();
    }

    public GetFileResponse createGetFileResponse() {
        return new GetFileResponse();
    }

    /**
     * The annotation's name and the local part of NOTIFY_QNAME must agree; the null scope marks
     * the declaration as global.
     */
    @XmlElementDecl(namespace = NS, name = "notify")
    public JAXBElement<NotifyRequestType> createNotify(NotifyRequestType value) {
        return new JAXBElement<>(NOTIFY_QNAME, NotifyRequestType.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "registerRequest")
    public JAXBElement<RegisterRequestType> createRegisterRequest(RegisterRequestType value) {
        return new JAXBElement<>(REGISTER_REQUEST_QNAME, RegisterRequestType.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "registerResponse")
    public JAXBElement<RegisterResponseType> createRegisterResponse(RegisterResponseType value) {
        return new JAXBElement<>(REGISTER_RESPONSE_QNAME, RegisterResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "rpc")
    public JAXBElement<RpcType> createRpc(RpcType value) {
        return new JAXBElement<>(RPC_QNAME, RpcType.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "hello")
    public JAXBElement<HelloType> createHello(HelloType value) {
        return new JAXBElement<>(HELLO_QNAME, HelloType.class, null, value);
    }
}
