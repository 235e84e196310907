/*
 * Declares the SOAP contract of the rpc_neu100s service: six operations, each bound to JAXB schema
 * types, with MTOM enabled for binary content. RpcServer publishes an implementation of this
 * interface as its service class, so each method becomes one endpoint operation selected by its
 * SOAPAction.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.neu100s.schema.GetFile;
import com.huawei.neu100s.schema.GetFileResponse;
import com.huawei.neu100s.schema.HelloType;
import com.huawei.neu100s.schema.NotifyRequestType;
import com.huawei.neu100s.schema.ObjectFactory;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.RegisterResponseType;
import com.huawei.neu100s.schema.RpcAck;
import com.huawei.neu100s.schema.RpcReply;
import com.huawei.neu100s.schema.RpcType;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.soap.MTOM;

@WebService(targetNamespace = "http://www.huawei.com/neu100s/schema/wsdl", name = "rpcPortType_neu100s")
@XmlSeeAlso({ObjectFactory.class, org.w3._2005._05.xmlmime.ObjectFactory.class, org.w3._2004._08.xop.ObjectFactory.class, generated.ObjectFactory.class, com.huawei.neu100s.schema.mtom_stream.ObjectFactory.class})
@MTOM
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface RpcPortType {

    // One-way: the method returns void and no response message is sent, so the sender gets neither
    // a result nor a fault back.
    @WebMethod(action = "urn:#notification")
    @Oneway
    public void notification(
        @WebParam(partName = "notify", name = "notify", targetNamespace = "http://www.huawei.com/neu100s/schema") NotifyRequestType notify
    );

    @WebResult(name = "registerResponse", targetNamespace = "http://www.huawei.com/neu100s/schema", partName = "registerResponse")
    @WebMethod(action = "urn:#register")
    public RegisterResponseType register(
        @WebParam(partName = "registerRequest", name = "registerRequest", targetNamespace = "http://www.huawei.com/neu100s/schema") RegisterRequestType registerRequest
    );

    // Also one-way; the acknowledgement travels in the rpcAck element.
    @WebMethod(action = "urn:#rpcAck")
    @Oneway
    public void rpcAck(
        @WebParam(partName = "rpcAck", name = "rpcAck", targetNamespace = "http://www.huawei.com/neu100s/schema") RpcAck rpcAck
    );

    // The reply's element name, rpc-reply, differs from its part name, rpcResponse.
    @WebResult(name = "rpc-reply", targetNamespace = "http://www.huawei.com/neu100s/schema", partName = "rpcResponse")
    @WebMethod(action = "urn:#rpc")
    public RpcReply rpc(
        @WebParam(partName = "rpcRequest", name = "rpc", targetNamespace = "http://www.huawei.com/neu100s/schema") RpcType rpcRequest
    );

    // Request and reply share HelloType and differ only in part name.
    @WebResult(name = "hello", targetNamespace = "http://www.huawei.com/neu100s/schema", partName = "helloResponse")
    @WebMethod(action = "urn:#hello")
    public HelloType hello(
        @WebParam(partName = "helloRequest", name = "hello", targetNamespace = "http://www.huawei.com/neu100s/schema") HelloType helloRequest
    );

    @WebResult(name = "getFileResponse", targetNamespace = "http://www.huawei.com/neu100s/schema", partName = "getFileResponse")
    @WebMethod(action = "urn:#getFile")
    public GetFileResponse getFile(
        @WebParam(partName = "getFile", name = "getFile", targetNamespace = "http://www.huawei.com/neu100s/schema") GetFile getFile
    );
}
