/*
 * Serves the probe-facing SOAP endpoint: most requests are screened by validate, the cert-date
 * check and the message-id validator, then passed to RpcProcessor. Registration maps the probe's
 * version string to a probe class, returns a collector address that is read from or saved to the
 * database, and opens a notification queue for that probe. Notifications are not forwarded when
 * they arrive. They wait in that queue, ordered by message id, and the one-second timer started in
 * ini forwards those at least TIME_RANGE old. getFile returns an upgrade image from the directory
 * of the newest deployed upgrade log, caching file bytes and recording download state through
 * ProbeUpgradeMapper.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;
import com.huawei.neu100s.schema.CollectAddress;
import com.huawei.neu100s.schema.EditCfgResponseType;
import com.huawei.neu100s.schema.EditCfgResponsesType;
import com.huawei.neu100s.schema.GetFile;
import com.huawei.neu100s.schema.GetFileResponse;
import com.huawei.neu100s.schema.HelloType;
import com.huawei.neu100s.schema.NotifyRequestType;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.RegisterResponseType;
import com.huawei.neu100s.schema.RpcAck;
import com.huawei.neu100s.schema.RpcErrorType;
import com.huawei.neu100s.schema.RpcReply;
import com.huawei.neu100s.schema.RpcType;
import com.huawei.neu100s.schema.mtom_stream.Data;
import com.huawei.neu100s.schema.mtom_stream.DataSet;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.DualIp;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Order;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.syberel.cbb.probe.model.EnumUpgradeStateType;
import com.syberel.cbb.probe.model.ProbeCollectAddress;
import com.syberel.cbb.probe.model.UpgradeLog;
import com.syberel.srv.probemgr.mapper.ProbeUpgradeMapper;
import com.syberel.srv.probemgr.proxy.DualIpProxy;
import com.syberel.srv.probemgr.rpcprocessor.ProbeIdMapper;
import com.syberel.srv.probemgr.rpcprocessor.RpcProcessor;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.jws.WebService;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.common.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3._2004._08.xop.Include;

@WebService(serviceName="rpc_neu100s",
		portName="rpc_neu100s",
		targetNamespace="http://www.huawei.com/neu100s/schema/wsdl",
		endpointInterface="com.huawei.sqm.collector.probe.neu100s.RpcPortType")
public class Neu100sRpcPortType implements RpcPortType {
	
    /**
     * Default collector port handed out and stored when a probe has no saved address; 13808 fits
     * in a short unchanged.
     */
    private final static int COLLECTOR_PORT = 13808;
    private final static int TIMEOUT = 5000;
    /**
     * notification refuses a put only once a queue holds more than 100 entries, so a queue can
     * reach 101.
     */
    private final static int TREE_MAP_SIZE = 100;
    /**
     * Minimum age in milliseconds a queued notification must reach before process forwards it.
     */
    private final static int TIME_RANGE = 1000;
    private final static String ERROR_MSG = "cert is out if date";
    private static final Logger LOGGER = LoggerFactory.getLogger(Neu100sRpcPortType.class);
    /**
     * Held for the whole of each getFile call, so image downloads from all probes run one at a
     * time.
     */
    private final Object lock = new Object();
    
    @Autowired
    DualIpProxy dualIpProxy;
    
    @Autowired
    private RpcProcessor rpcProcessor;
    @Autowired
    private GenericDao dao;
    @Autowired
    private MyBatisDao myBatisDao;
	/**
	 *   记录getfile 接口文件版本 之前已经传过 文件内容 即返回内存中的值<key 文件名 ,value 文件内容>
	 */
	private final WeakHashMap< String,byte[]> imageinfoBuff=new WeakHashMap<String, byte[]>();	

	/**
	 * Per-probe notification queues keyed by probe id; each TreeMap is sorted by message id and is
	 * guarded by its own monitor, both in notification and in process.
	 */
	private final ConcurrentMap<String, TreeMap<Integer, NotifyInfo>> notifyMsgMap = new ConcurrentHashMap<>();
	
	private final ScheduledExecutorService timer =
            SQMExecutors.newScheduledThreadPool(1,
                    "notifyMsgProcessor");
	
	@PostConstruct
	public void ini(){
	    // Runs process once a second after a one-second initial delay, on the single-thread pool
	    // created above.
	    timer.scheduleAtFixedRate(new Runnable() {
			
			@Override
			public void run() {
				process();
				
			}
		}, 1, 1, TimeUnit.SECONDS);
	}
	
	@PreDestroy
    public void destroy() {
        try {
            // Stops new runs, waits up to TIMEOUT (5000 ms) for a running process pass, then
            // forces shutdown; an interrupted wait also forces it.
            timer.shutdown();
            if (!timer.awaitTermination(TIMEOUT, TimeUnit.MILLISECONDS)) {
                timer.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            timer.shutdownNow();
        }
	}
    /**
     * 构造函数
     */
    public Neu100sRpcPortType() {

    }
    
    
    @Override
    public HelloType hello(HelloType helloReq) {
    	validate(helloReq);
    	MsgIdValidator.INSTANCE.increase(helloReq.getProbeId(), helloReq.getMessageId(), "hello");
    	if (!CertDateValidator.INSTANCE.validate()) {
			LOGGER.error(ERROR_MSG);
			return null;
		}
    	
        return rpcProcessor.hello(helloReq);
    }

    @Override
    public RegisterResponseType register(RegisterRequestType registerRequest) {
    	validate(registerRequest);
    	// register calls reset where the other entry points call increase.
    	MsgIdValidator.INSTANCE.reset(registerRequest.getProbeId(), registerRequest.getMessageId(), "register");
    	if (!CertDateValidator.INSTANCE.validate()) {
			LOGGER.error(ERROR_MSG);
			return null;
		}
    	
        String probeId = registerRequest.getProbeId();
        int messageId = registerRequest.getMessageId();
        
	       if ( LOGGER.isDebugEnabled() ) {
	            LOGGER.info("Executing operation register, " +
	            		"probeId = [{}], messageId = [{}], data = [{}]",
	            		probeId,
	            		messageId,
	            		registerRequest.toString());
	        }
	        
		String version = registerRequest.getProbeVersion();
		
		// Versions that match none of the tests below keep NEU100; the exact names ignore case,
		// and the regexes need the prefix followed by a space, e.g. "iManager U2520 NEU20S V1"
		// gives NEU20S.
		EnumProbeClass probeClass = EnumProbeClass.NEU100;
		
		if ("NEU200".equalsIgnoreCase(version)) {
			probeClass = EnumProbeClass.NEU200;
		} else if ("NEU2000".equalsIgnoreCase(version)) {
			probeClass = EnumProbeClass.NEU2000;
		} else if ("NEU8000".equalsIgnoreCase(version)) {
			probeClass = EnumProbeClass.NEU8000;
		} else if (version.matches("(?i)iManager U2520 NEU20S .*")) {
			probeClass = EnumProbeClass.NEU20S;
		} else if (version.matches("(?i)iManager U2520 NEU20 .*")) {
			probeClass = EnumProbeClass.NEU20;
		} else if (version.matches("(?i)iManager U2520 RAU2000 .*")) {
			probeClass = EnumProbeClass.RAU2000;
		}
		
		rpcProcessor.register(probeClass, registerRequest);
        
		CollectAddress address = allocateCollector(probeId);
        
        RegisterResponseType ret = new RegisterResponseType();
        ret.setMessageId(messageId);
        ret.setCollectAddr(address);
        ret.setProbeId(probeId);
        
        // Replaces any existing queue for this probe, so notifications still pending from before
        // this register are discarded.
        notifyMsgMap.put(probeId, new TreeMap<Integer, NotifyInfo>());
        
        return ret;
    }
    
    /**
     * Returns the first stored address for the probe if one exists; otherwise it takes the address
     * from getIpFromDB(0) and saves it, so the next register for the same probe takes the stored
     * branch.
     */
    private CollectAddress allocateCollector(String probeId) {
        CollectAddress address = new CollectAddress();

        List<ProbeCollectAddress> addressList = dao.findByCriteria(
                ProbeCollectAddress.class,
                Restrictions.equal("probeId", probeId)
                );
        if (!addressList.isEmpty()) {
            ProbeCollectAddress probeCollectAddress = addressList.get(0);
            // Stored port values are narrowed to short here.
            address.setCollecPort((short) probeCollectAddress.getCollectorPort());
            if (StringUtils.isEmpty(probeCollectAddress.getNatIp())) {
                //非NAT网络
                address.setIpAddress(Objects.equals(probeCollectAddress.getCollectorIp(), "eth5:lvs") ? LvsInteractUtil.getLvsIp() : IPUtils.getIpByName(probeCollectAddress.getCollectorIp()));
            } else {
                //NAT网络
                address.setIpAddress(probeCollectAddress.getNatIp());
            }
            return address;
        }
        DualIp dualIp = getIpFromDB(0);
        if (StringUtils.isEmpty(dualIp.getNatIp())) {
            //非NAT网络
            address.setIpAddress(Objects.equals(dualIp.getIpAddress(), "eth5:lvs") ? LvsInteractUtil.getLvsIp() : IPUtils.getIpByName(dualIp.getIpAddress()));
        } else {
            address.setIpAddress(dualIp.getNatIp());
        }
        
        address.setCollecPort((short) COLLECTOR_PORT);
        ProbeCollectAddress probeCollectAddress = new ProbeCollectAddress();
        // Saves the collector name rather than the resolved IP, so each later register resolves it
        // again.
        probeCollectAddress.setCollectorIp(dualIp.getIpAddress());
        probeCollectAddress.setNatIp(dualIp.getNatIp());
        probeCollectAddress.setCollectorPort(COLLECTOR_PORT);
        probeCollectAddress.setProbeId(probeId);
        dao.persist(probeCollectAddress);
        return address;
    }
    
    private DualIp getIpFromDB(int type) {
        //返回数据库读取的IP
        DualIp dualIp = dualIpProxy.getDualIpByType(type);
        // On a missing record or that exact address string, falls back to an empty DualIp. Its IP
        // is set from the LOCALHOST_FLOATSERVERNAME environment variable, converted to a name,
        // only when that value is an IPv4 address.
        if (null == dualIp || "255.255.255.255".equals(dualIp.getIpAddress())) {
            LOGGER.error("get ip from db error");
            dualIp = new DualIp();
            String localIp = System.getenv("LOCALHOST_FLOATSERVERNAME");
            if (IPAddress.isIPv4Address(localIp)) {
                dualIp.setIpAddress(IPUtils.getNameByIp(localIp));
            }
        }
        return dualIp;
    }

    @Override
    public void notification(NotifyRequestType notify) {
    	if (!CertDateValidator.INSTANCE.validate()) {
			LOGGER.error(ERROR_MSG);
			return;
		}
    	validate(notify);
    	String probeId = notify.getProbeId();
    	
    	// A probe that has not registered since start-up has no queue, so its notification is
    	// logged and dropped.
    	TreeMap<Integer, NotifyInfo> treeMap = notifyMsgMap.get(probeId);
    	
    	if (treeMap == null) {
    		LOGGER.error("cannot find treemap for probeid :{}", probeId);
    		return;
    	}
	    LOGGER.error("notify:probeid:{},msgId:{}", probeId,notify.getMessageId());

		synchronized (treeMap) {
    	
	    	if (treeMap.size() > TREE_MAP_SIZE) {
	    		LOGGER.error("notify msg is too much,cannot process");
	    	} else {
	    		// A repeated message id replaces the earlier entry and restarts its age.
	    		treeMap.put(notify.getMessageId(), new NotifyInfo(notify));
	    	}
	    	
	    	return;
		}
	    	
    }

    @Override
    public RpcReply rpc(RpcType rpcReq) {
    	if (!CertDateValidator.INSTANCE.validate()) {
			LOGGER.error(ERROR_MSG);
			return null;
		}
    	validate(rpcReq);
    	MsgIdValidator.INSTANCE.increase(rpcReq.getProbeId(), rpcReq.getMessageId(), "rpc");
        return rpcProcessor.rpc(rpcReq);
    }

    @Override
    public void rpcAck(RpcAck rpcAck) {
    	if (!CertDateValidator.INSTANCE.validate()) {
			LOGGER.error(ERROR_MSG);
			return;
		}
    	// A null ack or one without an edit-config part is ignored before validation and
    	// message-id counting.
    	if (Objects.isNull(rpcAck) || Objects.isNull(rpcAck.getEditCfgAck())) {
            return;
        }
        // Normalization runs before validate, so that CRLF pairs in probe error text do not get
        // the whole ack refused; a lone "\n" is not removed and is still refused.
        for (EditCfgResponsesType.Result result : rpcAck.getEditCfgAck().getResult()) {
            //Result的OK标签，如果是有值的时候，整理成OK
            if (Objects.nonNull(result.getOk())) {
                result.setOk("ok");
            }
            fillErrorMsg(result.getRpcResponse());
        }
    	validate(rpcAck);
    	MsgIdValidator.INSTANCE.increase(rpcAck.getProbeId(), rpcAck.getMessageId(), "rpcAck");
        rpcProcessor.rpcAck(rpcAck);
    }
    
    private void fillErrorMsg(EditCfgResponseType.RpcResponse rpcResponse) {
        if (Objects.isNull(rpcResponse)) {
            return;
        }
        // Empty error text becomes "" and every "\r\n" pair is removed, e.g. "bad\r\nvalue"
        // becomes "badvalue".
        for (RpcErrorType error : rpcResponse.getRpcError()) {
            if (Objects.nonNull(error) && Objects.nonNull(error.getErrorMessage())) {
                String value = error.getErrorMessage().getValue();
                //将回车符号和换行符号去掉
                error.getErrorMessage().setValue(Objects.isNull(value) ? "" : value.replace("\r\n", ""));
            }
        }
    }


	@Override
	public GetFileResponse getFile(GetFile getFile) {
		if (!CertDateValidator.INSTANCE.validate()) {
			LOGGER.error(ERROR_MSG);
			return null;
		}
		long startTime = System.currentTimeMillis();
		GetFileResponse result;
		synchronized (lock) {
			result = getFileFun(getFile);
		}
		long cost = System.currentTimeMillis() - startTime;
		// Logs elapsed time including any wait for the lock.
		LOGGER.error("{} getFile cost {} ms", getFile.getProbeId(), cost);
		return result;
	}

	private GetFileResponse getFileFun(GetFile getFile) {
		validate(getFile);
		MsgIdValidator.INSTANCE.increase(getFile.getProbeId(), getFile.getMessageId(), "getFile");
		String probeId = getFile.getProbeId();
		// A probe id with no database id, or with no DEPLOYED upgrade log, gets a null response.
		Long probeDBId = ProbeIdMapper.INSTANCE.getProbeDBId(probeId);
		if (null == probeDBId) {
			LOGGER.error("ERROR: the probeDBId is null.");
			return null;
		}
		// 通过探针ID获取升级记录
		List<UpgradeLog> upgradeLogs = findUpgradeLogs(probeDBId);
		if (CollectionUtils.isEmpty(upgradeLogs)) {
			LOGGER.error("ERROR: the upgradeLog is null.");
			return null;
		}

		return getGetFileResponse(getFile, probeId, probeDBId, upgradeLogs);

	}

	private GetFileResponse getGetFileResponse(GetFile getFile, String probeId, Long probeDBId, List<UpgradeLog> upgradeLogs) {
		ProbeUpgradeMapper mapper = myBatisDao.getMapper(ProbeUpgradeMapper.class);
		// The mapper receives DOWNLOADING and DEPLOYED here, UPGRADING and DOWNLOADING after a
		// response is built, and FAIL_DOWNLOAD and DOWNLOADING plus a timestamp on IOException. An
		// empty image returns null with no further call in this method.
		mapper.updateLog(EnumUpgradeStateType.DOWNLOADING.toString(), EnumUpgradeStateType.DEPLOYED.toString(), null, probeDBId);
		try {
			byte[] image = processBuffer(getFile, probeDBId, upgradeLogs, mapper);
			if (ArrayUtils.isEmpty(image)) {
				return null;
			}
			GetFileResponse response = new GetFileResponse();
			Include inc = new Include();
			response.setMessageId(getFile.getMessageId());
			response.setProbeId(probeId);
			// The image bytes go out as an octet-stream MTOM attachment wrapped in an XOP Include.
			DataSource source = new ByteArrayDataSource(image, "application/octet-stream");
			DataHandler dataHandler = new DataHandler(source);
			inc.setImageData(dataHandler);
			Data data = new Data();
			data.setContentType("*/*");
			data.setInclude(inc);

			DataSet dataSet = response.getData();
			// A fresh response may have no DataSet yet, so one is created before the item is
			// added.
			if (null == dataSet) {
				dataSet = new DataSet();
				response.setData(dataSet);
			}
			dataSet.getItem().add(data);
			mapper.updateLog(EnumUpgradeStateType.UPGRADING.toString(), EnumUpgradeStateType.DOWNLOADING.toString(), null, probeDBId);
			return response;
		} catch (IOException e) {
			mapper.updateLog(EnumUpgradeStateType.FAIL_DOWNLOAD.toString(), EnumUpgradeStateType.DOWNLOADING.toString(), String.valueOf(System.currentTimeMillis()), probeDBId);
			LOGGER.error("getFile fail.");
			return null;
		}
	}

	private byte[] processBuffer(GetFile getFile, Long probeDBId, List<UpgradeLog> upgradeLogs, ProbeUpgradeMapper mapper) throws IOException {
		// With no keys the path ends in the separator, its canonical form drops that separator,
		// and the prefix check below refuses it.
		StringBuffer fullFileName = orgFileName(getFile, upgradeLogs);
		File aFile = new File(fullFileName.toString());
		// The canonical path must lie inside the image directory of the newest upgrade log, so a
		// key such as "../x" that resolves outside it, even into a sibling directory whose name
		// begins with the same characters, is refused with an empty array, which the caller turns
		// into a null response.
		if (!aFile.getCanonicalPath().startsWith(upgradeLogs.get(0).getImageFilePath() + File.separator)) {
			LOGGER.error("the imagefile path error");
			return new byte[0];
		}

		byte[] image = null;
		// Cached bytes are held only while the key string is reachable elsewhere, so the garbage
		// collector can drop an entry and the next request rereads the file.
		synchronized (imageinfoBuff) {
			image = imageinfoBuff.get(fullFileName.toString());
			if (image == null) {
				// A missing file makes RandomAccessFile throw FileNotFoundException, which the
				// caller records as FAIL_DOWNLOAD. An empty file yields a cached zero-length array
				// that the caller turns into null.
				image = new byte[(int) aFile.length()];
				try (RandomAccessFile raf = new RandomAccessFile(aFile, "r")) {
					int count = raf.read(image);
					if (count == -1) {
						LOGGER.error("the result that read ImageFile is fail.{}", new Object());
						// A -1 read count marks the download failed and returns null without
						// caching anything.
						mapper.updateLog(EnumUpgradeStateType.FAIL_DOWNLOAD.toString(), EnumUpgradeStateType.DOWNLOADING.toString(), null, probeDBId);
						return null;
					}
				}
				imageinfoBuff.put(fullFileName.toString(), image);
			}
			return image;
		}

	}

	/**
	 * Builds "<imageFilePath><separator><first key>", e.g. "/opt/img" and "pkg.bin" give
	 * "/opt/img/pkg.bin"; keys after the first are ignored.
	 */
	private StringBuffer orgFileName(GetFile getFile, List<UpgradeLog> upgradeLogs) {
		StringBuffer fullFileName = new StringBuffer();
		if (!upgradeLogs.isEmpty()) {
			fullFileName.append(upgradeLogs.get(0).getImageFilePath());
			fullFileName.append(File.separator);
		}

		if (getFile.getKeys().getKey().size() > 0) {
			fullFileName.append(getFile.getKeys().getKey().get(0));
		}
		return fullFileName;
	}

	private List<UpgradeLog> findUpgradeLogs(Long probeDBId) {
		// Takes at most one row (offset 0, limit 1): the upgrade log with the latest startTime
		// among this probe's DEPLOYED logs.
		return dao.findByCriteria(
		        UpgradeLog.class,
		        0,
		        1,
		        Order.desc("startTime"),
		        Restrictions.equal("externalProbeId",
		                probeDBId),
		        Restrictions.equal("upgradeState",
		                EnumUpgradeStateType.DEPLOYED.name()));
	}
	
	/**
	 * Serializes the whole request to JSON and throws SqmException if any listed character appears
	 * anywhere in it. The exception ends the request before any processing.
	 */
	private void validate(Object obj) {
		String json = JsonUtil.toJson(obj);

		String[] charset = new String[] { "'", "<", ">", "\\", ";", "\r", "\n" };
		for (String ch : charset) {
			if (json.contains(ch)) {
				LOGGER.error("invalid char:{}", ch);
				throw new SqmException("invalid obj");
			}
		}
	}
	
	private void process() {
		// Entries are visited in ascending message id, not arrival order. Entries at least
		// TIME_RANGE old are removed and forwarded, and the scan stops at the first younger one.
		// For ids 5 (1500 ms), 6 (300 ms) and 7 (1200 ms), only 5 is forwarded this pass, and 7
		// waits behind 6.
		for (TreeMap<Integer, NotifyInfo> treeMap : notifyMsgMap.values()) {
			synchronized (treeMap) {
			for (Iterator<Map.Entry<Integer,NotifyInfo>> it = treeMap.entrySet().iterator();it.hasNext();) {
				NotifyInfo notifyInfo = it.next().getValue();
				if (System.currentTimeMillis() - notifyInfo.getTime() <TIME_RANGE) {
					break;
				} else {
					it.remove();
					NotifyRequestType msg = notifyInfo.getMsg();
					// A refused or failed message is dropped alone; the timer goes on with the rest.
					try {
						// Message-id counting for notifications happens here, when the message is
						// forwarded, not when it arrives.
						MsgIdValidator.INSTANCE.increase(msg.getProbeId(), msg.getMessageId(), "notification");
						rpcProcessor.notification(msg);
					} catch (RuntimeException e) {
						LOGGER.error("notify {} of {} dropped", msg.getMessageId(), msg.getProbeId(), e);
					}
				}
				
			}
			}
		}
	}
	
	
	/**
	 * One queued notification with its arrival time, taken when notification creates it.
	 */
	private static class NotifyInfo {
		private final long time = System.currentTimeMillis();
		private final NotifyRequestType msg;

		NotifyInfo(NotifyRequestType msg) {
			this.msg = msg;
		}
		
		public long getTime() {
			return time;
		}

		public NotifyRequestType getMsg() {
			return msg;
		}
		
		
	}

}
