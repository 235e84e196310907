/*
 * Stand-in for a network probe's SOAP client (the device side of the probe protocol): a CXF client
 * on the project's RpcPortType, with the probe's own client certificate.
 */
package standin.probe;

import com.huawei.neu100s.schema.AlarmType;
import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.EditCfgResponsesType;
import com.huawei.neu100s.schema.GetFile;
import com.huawei.neu100s.schema.HelloType;
import com.huawei.neu100s.schema.NotifyInfoType;
import com.huawei.neu100s.schema.NotifyRequestType;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.RegisterResponseType;
import com.huawei.neu100s.schema.RpcAck;
import com.huawei.neu100s.schema.RpcReply;
import com.huawei.neu100s.schema.RpcType;
import com.huawei.sqm.collector.probe.neu100s.RpcPortType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.activation.DataHandler;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.ClientImpl;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.DispatchImpl;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * One probe talking to the probe SOAP server at an address such as
 * {@code https://127.0.0.1:12208/pqm/ws/rpc_neu100s}. Over https it shows the client certificate in
 * {@code <certs>/probe/keystore.p12} and trusts the CA in {@code <certs>/probe/truststore.p12} (the
 * password in {@code <certs>/password}; made by stubs/make-certs.sh), with TLSv1.2 and the one
 * cipher suite the server offers. Every message gets the next message id of this probe.
 * getFile is read as XML with the reply's attachments: its reply wraps the MTOM attachment in a
 * literal xop:Include element, which the JAXB client would take for an attachment reference
 * itself. A message the server leaves unanswered gives null.
 */
public class ProbeClient {
    private static final String WSDL_NS = "http://www.huawei.com/neu100s/schema/wsdl";

    private final String address;

    private final String probeId;

    private final RpcPortType port;

    private final TLSClientParameters tls;

    private final AtomicInteger messageId = new AtomicInteger();

    /**
     * @param address the SOAP server's address
     * @param probeId the probe's id
     * @param certs the folder made by stubs/make-certs.sh (used over https only)
     * @throws IOException when the probe's stores cannot be read
     * @throws GeneralSecurityException when the probe's stores cannot be opened
     */
    public ProbeClient(String address, String probeId, Path certs) throws IOException, GeneralSecurityException {
        this.address = address;
        this.probeId = probeId;
        this.tls = address.startsWith("https:") ? tlsParameters(certs) : null;
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(RpcPortType.class);
        factory.setAddress(address);
        port = (RpcPortType) factory.create();
        ((SOAPBinding) ((BindingProvider) port).getBinding()).setMTOMEnabled(true);
        configure(ClientProxy.getClient(port));
    }

    private static TLSClientParameters tlsParameters(Path certs) throws IOException, GeneralSecurityException {
        char[] password = new String(Files.readAllBytes(certs.resolve("password")), StandardCharsets.UTF_8).trim()
            .toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(certs.resolve("probe/keystore.p12"), password), password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(load(certs.resolve("probe/truststore.p12"), password));
        TLSClientParameters tls = new TLSClientParameters();
        tls.setKeyManagers(keys.getKeyManagers());
        tls.setTrustManagers(trust.getTrustManagers());
        tls.setSecureSocketProtocol("TLSv1.2");
        tls.setCipherSuites(Collections.singletonList("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384"));
        return tls;
    }

    private static KeyStore load(Path file, char[] password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, password);
        }
        return store;
    }

    private void configure(Client client) {
        HTTPConduit conduit = (HTTPConduit) client.getConduit();
        HTTPClientPolicy policy = new HTTPClientPolicy();
        policy.setConnectionTimeout(10000);
        policy.setReceiveTimeout(60000);
        conduit.setClient(policy);
        if (tls != null) {
            conduit.setTlsClientParameters(tls);
        }
    }

    public String getProbeId() {
        return probeId;
    }

    /**
     * The proxy itself, for messages built by the caller.
     */
    public RpcPortType port() {
        return port;
    }

    /**
     * The message id the next message will get; each call takes one.
     */
    public int nextMessageId() {
        return messageId.incrementAndGet();
    }

    /**
     * Registers the probe; the version picks its class (e.g. NEU200, NEU2000).
     *
     * @return the answer: the collector address results are to be sent to
     */
    public RegisterResponseType register(String probeVersion, String imageVersion, String sysfilename) {
        RegisterRequestType request = new RegisterRequestType();
        request.setMessageId(nextMessageId());
        request.setProbeId(probeId);
        request.setProbeVersion(probeVersion);
        request.setProbeName(probeId);
        request.setImageVersion(imageVersion);
        request.setMacAddress("02:00:00:00:00:01");
        request.setSysfilename(sysfilename);
        return answer(() -> port.register(request));
    }

    /**
     * Reports the probe's configuration (one-way).
     *
     * @param cfgId the configuration's id, null for a full report
     */
    public void notifyBaseConfig(BaseCfgType baseCfg, Long cfgId) {
        NotifyRequestType notify = notification();
        notify.setProbeCfgID(cfgId);
        notify.setBaseCfg(baseCfg);
        port.notification(notify);
    }

    /**
     * Reports an info, e.g. "done" once the configuration has been reported (one-way).
     */
    public void notifyInfo(String info) {
        NotifyRequestType notify = notification();
        NotifyInfoType infoType = new NotifyInfoType();
        infoType.setInfo(info);
        notify.setInfo(infoType);
        port.notification(notify);
    }

    /**
     * Reports an alarm (one-way).
     */
    public void notifyAlarm(AlarmType alarm) {
        NotifyRequestType notify = notification();
        notify.setAlarm(alarm);
        port.notification(notify);
    }

    private NotifyRequestType notification() {
        NotifyRequestType notify = new NotifyRequestType();
        notify.setMessageId(nextMessageId());
        notify.setProbeId(probeId);
        return notify;
    }

    /**
     * The heartbeat.
     *
     * @return the answer (editCfgFlag "update_is" when configuration waits), null when not answered
     */
    public HelloType hello() {
        HelloType hello = new HelloType();
        hello.setMessageId(nextMessageId());
        hello.setProbeId(probeId);
        return answer(() -> port.hello(hello));
    }

    /**
     * Pulls the waiting configuration.
     */
    public RpcReply rpc() {
        RpcType rpc = new RpcType();
        rpc.setMessageId(nextMessageId());
        rpc.setProbeId(probeId);
        return answer(() -> port.rpc(rpc));
    }

    /**
     * Acknowledges pulled configuration (one-way).
     */
    public void rpcAck(List<EditCfgResponsesType.Result> results) {
        RpcAck ack = new RpcAck();
        ack.setMessageId(nextMessageId());
        ack.setProbeId(probeId);
        EditCfgResponsesType responses = new EditCfgResponsesType();
        responses.getResult().addAll(results);
        ack.setEditCfgAck(responses);
        port.rpcAck(ack);
    }

    /**
     * The result acknowledging one configuration item as applied.
     */
    public static EditCfgResponsesType.Result ok(int dataId) {
        EditCfgResponsesType.Result result = new EditCfgResponsesType.Result();
        result.setDataId(dataId);
        result.setOk("");
        return result;
    }

    /**
     * Downloads a file of the upgrade deployed to this probe.
     *
     * @param key the file name
     * @return the file, null when the server answers none
     * @throws JAXBException when the request cannot be written
     * @throws IOException when the attachment cannot be read
     */
    public byte[] getFile(String key) throws JAXBException, IOException {
        GetFile getFile = new GetFile();
        getFile.setMessageId(nextMessageId());
        getFile.setProbeId(probeId);
        GetFile.Keys keys = new GetFile.Keys();
        keys.getKey().add(key);
        getFile.setKeys(keys);
        StringWriter request = new StringWriter();
        JAXBContext.newInstance(GetFile.class).createMarshaller().marshal(getFile, request);

        QName portName = new QName(WSDL_NS, "rpc_neu100s");
        Service service = Service.create(new QName(WSDL_NS, "rpc_neu100s"));
        service.addPort(portName, SOAPBinding.SOAP11HTTP_MTOM_BINDING, address);
        Dispatch<Source> dispatch = service.createDispatch(portName, Source.class, Service.Mode.PAYLOAD);
        dispatch.getRequestContext().put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
        dispatch.getRequestContext().put(BindingProvider.SOAPACTION_URI_PROPERTY, "urn:#getFile");
        configure(((DispatchImpl<?>) dispatch).getClient());
        if (answer(() -> dispatch.invoke(new StreamSource(new StringReader(request.toString())))) == null) {
            return null;
        }
        Map<?, ?> attachments = (Map<?, ?>) dispatch.getResponseContext()
            .get(MessageContext.INBOUND_MESSAGE_ATTACHMENTS);
        if (attachments == null || attachments.isEmpty()) {
            return null;
        }
        try (InputStream in = ((DataHandler) attachments.values().iterator().next()).getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toByteArray();
        }
    }

    /**
     * The answer of a call, null when the server sent an empty one (it answers nothing to a message
     * it does not serve, e.g. from a probe it takes as offline).
     */
    private static <T> T answer(Supplier<T> call) {
        try {
            return call.get();
        } catch (WebServiceException e) {
            if (e.getCause() instanceof ClientImpl.IllegalEmptyResponseException) {
                return null;
            }
            throw e;
        }
    }
}
