/*
 * Registers SNMP actions with the mediation framework, plus the operations that chain them, to set
 * up and tear down performance-measurement collection on a device. doInit builds every action
 * first and every operation after. An action is a set or read request made of a table index and
 * varbinds, each bound to a fixed value, a request property or a transient result. Operations
 * refer to actions only by name and pick the next action from the outcome of the previous one.
 * Creation enables statistics, then reuses or creates an upload server, an upload configuration
 * and a task, and finally a task instance; deletion removes the task, the upload configuration and
 * the server in that order.
 */
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.huawei.sqm.collector.snmp.SnmpUtil;
import com.syberel.srv.necollector.adaption.entity.PMPropServerRowStatus;
import com.syberel.srv.necollector.adaption.entity.PMPropTaskRowStatus;
import com.syberel.srv.necollector.adaption.entity.PMPropUploadCfgRowStatus;

import mediation.snmp.common.binder.Int2StringBinder;

/**
 * Holds no instance state of its own; each define method builds one action or operation and passes
 * it to add.
 */
public class PerfMgmtRegister extends AbstractMediationRegister {

	// /////////////////////////////////////// oid 定义begin////////////////////////////////////
	// PM
	private static final String OID_PM_STATISTICS_ENABLE = "1.3.6.1.4.1.2011.5.25.190.1.1";
	/**
	 * 定义 hwPMStatisticsTaskEntry
	 */
	private static final String OID_PM_TASK_NAME_FORMAT = "1.3.6.1.4.1.2011.5.25.190.1.5.1.2";

	private static final String OID_PM_TASK_RECORD_FILE_ENABLE = "1.3.6.1.4.1.2011.5.25.190.1.5.1.3";

	private static final String OID_PM_TASK_PERIOD = "1.3.6.1.4.1.2011.5.25.190.1.5.1.5";

	private static final String OID_PM_TASK_TRANSFER_PERIOD = "1.3.6.1.4.1.2011.5.25.190.1.5.1.6";

	private static final String OID_PM_TASK_ROW_STATUS = "1.3.6.1.4.1.2011.5.25.190.1.5.1.16";

	/**
	 * 自动上报文件名绑定表项名称
	 */
	private static final String OID_PM_TASK_UPLOAD_AUTO_NAME = "1.3.6.1.4.1.2011.5.25.190.1.5.1.18";

	private static final String OID_PM_TASK_INSTANCE_ROW_STATUS = "1.3.6.1.4.1.2011.5.25.190.1.6.1.3";

	/**
	 * FTP服务器表项定义
	 */
	private static final String OID_PM_SERVER_VPN_NAME = "1.3.6.1.4.1.2011.5.25.190.2.1.1.4";

	private static final String OID_PM_SERVER_HOST_ADDR_TYPE = "1.3.6.1.4.1.2011.5.25.190.2.1.1.5";

	private static final String OID_PM_SERVER_HOST_ADDR = "1.3.6.1.4.1.2011.5.25.190.2.1.1.6";

	private static final String OID_PM_SERVER_PORT = "1.3.6.1.4.1.2011.5.25.190.2.1.1.7";

	private static final String OID_PM_SERVER_USER_NAME = "1.3.6.1.4.1.2011.5.25.190.2.1.1.8";

	private static final String OID_PM_SERVER_PASSWORD = "1.3.6.1.4.1.2011.5.25.190.2.1.1.9";

	private static final String OID_PM_SERVER_RETRY_TIMES = "1.3.6.1.4.1.2011.5.25.190.2.1.1.11";

	private static final String OID_PM_SERVER_DEST_PATH = "1.3.6.1.4.1.2011.5.25.190.2.1.1.12";

	private static final String OID_PM_SERVER_TRANSFER_PROTOCOL = "1.3.6.1.4.1.2011.5.25.190.2.1.1.13";

	private static final String OID_PM_SERVER_ROW_STATUS = "1.3.6.1.4.1.2011.5.25.190.2.1.1.14";

	/**
	 * vpn的类型
	 */
	private static final String OID_PM_SERVER_VPN_TYPE = "1.3.6.1.4.1.2011.5.25.190.2.1.1.15";

	/**
	 * PM上传服务表项名字。
	 */
	private static final String OID_PM_FILE_UPLOAD_SERVER_NAME = "1.3.6.1.4.1.2011.5.25.190.2.2.1.2";

	private static final String OID_PM_FILE_UPLOAD_CFGROW_STATUS = "1.3.6.1.4.1.2011.5.25.190.2.2.1.3";

	// ////////////////////////////////////oid定义end////////////////////////////////////////////

	// //////////////////////////////////// 常量定义begin//////////////////////////////////////////
	// 最常用的一个常量
	private static final int NUM_ONE = 1;

	/**
	 * Row-status values written to the device: 4 (createAndGo) creates and activates a row in one
	 * set and 6 (destroy) deletes it, while NUM_ONE doubles as the active value when an existing
	 * server row is reactivated.
	 */
	private static final int CREATE_AND_GO = 4;

	/**
	 * Fixed retry count written to the server row's retry-times column.
	 */
	private static final int SERVER_RETRY_TIMES = 3;

	private static final int DESTROY = 6;

	// //////////////////////////////////// 常量定义end//////////////////////////////////////////

	// //////////////////////////////////// action name定义begin//////////////////////////////////////////

	private static final String PM_TASK_CREATE4NGNE = "pm.task.create4ngne";

	private static final String PM_SERVER_CREATE = "pm.server.create";

	private static final String PM_STATISTICS_ENABLE = "pm.statistics.enable";

	private static final String PM_UPLOAD_CFG_CREATE = "pm.uplaod.cfg.create";

	private static final String PM_TASK_CREATE = "pm.task.create";

	/**
	 * PM删除任务上action名字。
	 */
	private static final String PM_TASK_DELETE = "pm.task.delete";

	/**
	 * PM删除上传配置表项上action名字。
	 */
	private static final String PM_UPLOAD_CFG_DELETE = "pm.upload.cfg.delete";

	/**
	 * PM删除任务配置表配置上action名字。
	 */
	private static final String PM_SERVER_DELETE = "pm.server.delete";

	/**
	 * PM判断是否存在特定名字的上传配置action名字。
	 */
	private static final String PM_IS_EXIST_UPLOAD_CFG = "pm.is.exist.upload.cfg";

	/**
	 * PM判断是否存在特定名字的任务的action。
	 */
	private static final String PM_IS_EXIST_TASK = "pm.is.exist.task";

	/**
	 * PM判断是否存在特定名字的服务器action名字。
	 */
	private static final String PM_IS_EXIST_SERVER = "pm.is.exist.server";
	
	// //////////////////////////////////// action name定义end//////////////////////////////////////////

	// ////////////////////////////// operation name定义 begin//////////////////////////////////////////

	/**
	 * 删除PM功能
	 */
	private static final String DELETE_PM = "delete.pm";

	/**
	 * 创建PM功能。这边配置的属性名字的含义为表项的属性名字，如服务器，上传配置以及任务名字。
	 */
	private static final String CREATE_PM = "create.pm";

	/**
	 * Both create operations end with this action once a task has been created.
	 */
	private static final String PM_TASK_INSTANCE_CREATE = "pm.task.instance.create";

	/**
	 * PM创建中激活已存在服务器表项的action
	 */
	private static final String PM_SERVER_ACTIVATE = "pm.task.instance.activate";

	// //////////////////////////////operation name定义end//////////////////////////////////////////

	// //////////////////////////////////// 参数定义 begin//////////////////////////////////////////
	/**
	 * 创建PM的requestname为uploadRequestName
	 */
	private static final String UPLOAD_REQUEST_NAME = "uploadRequestName";

	/**
	 * Each of these names denotes one row-status column, shared by the existence-check reads and
	 * by the create and delete sets of the same table.
	 */
	private static final String HWPM_FILE_UPLOAD_CFGROW_STATUS = "hwPMFileUploadCfgRowStatus";

	/**
	 * PM任务的requestname为taskName
	 */
	private static final String TASK_NAME = "taskName";

	/**
	 * PM任务的创建过程中需要设置rowStatus的属性。
	 */
	private static final String HWPM_STATISTICS_TASK_ROW_STATUS = "hwPMStatisticsTaskRowStatus";

	/**
	 * PM服务器的requestname为serverName
	 */
	private static final String SERVER_NAME = "serverName";

	private static final String HWPM_SERVER_ROW_STATUS = "hwPMServerRowStatus";

	// //////////////////////////////////// 参数定义end//////////////////////////////////////////

	private static final int THIRTY_ONE = 31;

	@Override
	protected void doInit() {
		// Actions are defined before operations, so every action name an operation refers to is
		// already registered when the operation is added.
		initActions();
		initOperations();
	}

	/**
	 * 
	 * 操作定义
	 */
	private void initOperations() {
		// Registers three operations: create.pm, create.pmtask and delete.pm.
		defCreatePM();
		defCreatePMTask();
		defDeletePM();
	}

	/**
	 * 创建PM的任务项
	 */
	private void defCreatePMTask() {

		// 创建pm任务和创建pm总体是一致的，仅实现有所不同。
		// first action
		SnmpOperInfo oper = new SnmpOperInfo("create.pmtask");
		// Only a fail outcome of the task check leads on; an existing task has no next action
		// mapped, so nothing is created. Statistics, server and upload configuration steps are
		// skipped, and the NE-level task action is used instead of PM_TASK_CREATE.
		oper.setFirstAction(PM_IS_EXIST_TASK);
		// 如果不存在该名字的任务，创建NE任务。
		oper.putActProcessDef(PM_IS_EXIST_TASK, "fail", PM_TASK_CREATE4NGNE);
		// 如果创建任务成功，创建任务实例。
		oper.putActProcessDef(PM_TASK_CREATE4NGNE, "success",
				PM_TASK_INSTANCE_CREATE);

		add(oper);

	}

	/**
	 * 删除PM功能 顺序：任务、上传配置、服务器。
	 * 
	 */
	private void defDeletePM() {

		SnmpOperInfo oper = new SnmpOperInfo(DELETE_PM);
		// Each step runs only after the previous one reports success; a failed task delete maps no
		// next action, so the upload configuration and server rows are left in place.
		oper.setFirstAction(PM_TASK_DELETE);
		// 如果删除PMTask成功，
		oper.putActProcessDef(PM_TASK_DELETE, "success",
				PM_UPLOAD_CFG_DELETE);
		// 如果删除Upload cfg成功。
		oper.putActProcessDef(PM_UPLOAD_CFG_DELETE, "success",
				PM_SERVER_DELETE);
		add(oper);
	}

	/**
	 * 创建PM功能 顺序：先使能统计，再判断服务器是否存在，如果不存在创建服务器，存在激活；然后判断上传配置是否存在，不存在创建，存在使用此配置；以后判断任务的创建。
	 * 严格按照这个算法进行。
	 */
	private void defCreatePM() {
		SnmpOperInfo oper = new SnmpOperInfo(CREATE_PM);
		// Statistics enabling is the entry point, and both of its outcomes lead to the server
		// check, so a device that rejects the enable still gets the server, upload configuration
		// and task set up.
		oper.setFirstAction(PM_STATISTICS_ENABLE);

		// 无论使能是否成功，都判断服务器是否存在。
		oper.putActProcessDef(PM_STATISTICS_ENABLE, "fail",
				PM_IS_EXIST_SERVER);
		oper.putActProcessDef(PM_STATISTICS_ENABLE, "success",
				PM_IS_EXIST_SERVER);

		// 判断出pmserver存在或不存在以后，后续的操作不相同。
		oper.putActProcessDef(PM_IS_EXIST_SERVER, "nonull",
				PM_SERVER_ACTIVATE);
		// A failed server read means the row is absent, so a new server row is created; a nonull
		// result rewrites and reactivates the existing row through the cloned activate action
		// instead.
		oper.putActProcessDef(PM_IS_EXIST_SERVER, "fail",
				PM_SERVER_CREATE);

		oper.putActProcessDef(PM_SERVER_ACTIVATE, "success",
				PM_IS_EXIST_UPLOAD_CFG);
		// Both server branches meet at the upload-configuration check; a failed activate or create
		// maps no next action, which ends the chain.
		oper.putActProcessDef(PM_SERVER_CREATE, "success",
				PM_IS_EXIST_UPLOAD_CFG);

		// 判断上传配置是否存在。
		oper.putActProcessDef(PM_IS_EXIST_UPLOAD_CFG, "nonull",
				PM_IS_EXIST_TASK);
		// An existing upload configuration is reused as is and the chain goes straight to the task
		// check.
		oper.putActProcessDef(PM_IS_EXIST_UPLOAD_CFG, "fail",
				PM_UPLOAD_CFG_CREATE);
		// 创建uploadcfg以后做下一步的判断。
		oper.putActProcessDef(PM_UPLOAD_CFG_CREATE, "success",
				PM_IS_EXIST_TASK);

		// 判断是否存在这个名字的任务，不存在则创建。
		oper.putActProcessDef(PM_IS_EXIST_TASK, "fail", PM_TASK_CREATE);
		// 创建任务成功后创建任务实例。
		oper.putActProcessDef(PM_TASK_CREATE, "success",
				PM_TASK_INSTANCE_CREATE);

		// With no nonull transition mapped from PM_IS_EXIST_TASK, an existing task ends the chain
		// without a new task instance.
		add(oper);
	}

	/**
	 * 初始化所有操作下面的action动作
	 */
	private void initActions() {
		// Create actions come first because defCreatePMAction also derives the server-activate, NE
		// task and task-instance actions by cloning.
		defCreatePMAction();
		defDeletePMAction();
		// 业务相关检查
		defIsExistServer();
		defIsExistTask();
		defIsExistUploadRequest();
	}

	/**
	 * 检查UploadRequest是否已存在。
	 */
	private void defIsExistUploadRequest() {
		SnmpActionInfo act = null;
		// As with every indexed action here, the true flag is passed; statistics enable, the only
		// action without an index, uses the one-argument constructor.
		act = new SnmpActionInfo(PM_IS_EXIST_UPLOAD_CFG, true);
		act.setEntity(PMPropUploadCfgRowStatus.class);
		act.setType(ActionInfo.ActionType.READ);
		// The row index is the uploadRequestName property as an administrative string, the same
		// index the create and delete upload-configuration actions use, so all three address one
		// row.
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP,
				UPLOAD_REQUEST_NAME);
		// The row-status varbind carries no value to send (TRANSIENT, null); the read only fetches
		// that column, and the derived property built with Int2StringBinder exposes the result
		// under the same name.
		act.addVb(HWPM_FILE_UPLOAD_CFGROW_STATUS,
				OID_PM_FILE_UPLOAD_CFGROW_STATUS,
				SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
		act.addDerivedProp(HWPM_FILE_UPLOAD_CFGROW_STATUS, Int2StringBinder.inst());
		add(act);
	}

	/**
	 * 判断Task是否存在。
	 */
	private void defIsExistTask() {
		SnmpActionInfo act = null;
		act = new SnmpActionInfo(PM_IS_EXIST_TASK, true);
		act.setEntity(PMPropTaskRowStatus.class);
		act.setType(ActionInfo.ActionType.READ);
		// Indexed by taskName, like the task create, task delete and task-instance actions, so the
		// check looks at the same row they write.
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, TASK_NAME);
		act.addVb(HWPM_STATISTICS_TASK_ROW_STATUS,
				OID_PM_TASK_ROW_STATUS, SnmpSyntax.INT, DataBindingType.TRANSIENT,
				null);
		act.addDerivedProp(HWPM_STATISTICS_TASK_ROW_STATUS, Int2StringBinder.inst());
		add(act);
	}

	/**
	 * 判断是否存在指定serverName的ftp服务器。
	 */
	private void defIsExistServer() {
		SnmpActionInfo act = null;
		act = new SnmpActionInfo(PM_IS_EXIST_SERVER, true);
		act.setEntity(PMPropServerRowStatus.class);
		act.setType(ActionInfo.ActionType.READ);
		// Indexed by serverName, the same index the create, activate and delete server actions
		// use.
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, SERVER_NAME);
		act.addVb(HWPM_SERVER_ROW_STATUS, OID_PM_SERVER_ROW_STATUS,
				SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
		act.addDerivedProp(HWPM_SERVER_ROW_STATUS, Int2StringBinder.inst());
		add(act);
	}

	/**
	 * 删除PM功能action。包含任务、上传配置和服务器的删除。
	 */
	private void defDeletePMAction() {
		// Each delete sets its table's row status to the fixed value 6 (destroy), with the row
		// chosen by the same property the matching create action uses as its index.
		SnmpActionInfo act = new SnmpActionInfo(PM_TASK_DELETE, true);
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, TASK_NAME);
		act.addVb(HWPM_STATISTICS_TASK_ROW_STATUS,
				OID_PM_TASK_ROW_STATUS, SnmpSyntax.INT, DataBindingType.FIXED,
				DESTROY);
		add(act);

		act = new SnmpActionInfo(PM_UPLOAD_CFG_DELETE, true);
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP,
				UPLOAD_REQUEST_NAME);
		act.addVb(HWPM_FILE_UPLOAD_CFGROW_STATUS,
				OID_PM_FILE_UPLOAD_CFGROW_STATUS,
				SnmpSyntax.INT, DataBindingType.FIXED, DESTROY);
		add(act);

		act = new SnmpActionInfo(PM_SERVER_DELETE, true);
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, SERVER_NAME);
		act.addVb(HWPM_SERVER_ROW_STATUS, OID_PM_SERVER_ROW_STATUS,
				SnmpSyntax.INT, DataBindingType.FIXED, DESTROY);
		add(act);
	}

	/**
	 * 创建PM功能action。
	 */
	private void defCreatePMAction() {
		// 允许收集性能数据
		SnmpActionInfo act = new SnmpActionInfo(PM_STATISTICS_ENABLE);
		// Scalar set of 1 on the statistics-enable object; with no index and no property binding,
		// it sends the same request for every operation.
		act.addVb("hwPMStatisticsEnable", OID_PM_STATISTICS_ENABLE,
				SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
		add(act);

		// 创建服务器，并以其为模板构造激活服务器的action。
		act = defCreateServerAction();

		try {
			// The activate action starts as a copy of the create-server action, which is already
			// registered, and keeps all its server columns and its index. If cloning throws, the
			// method returns at once and none of the activate, upload configuration, task, NE task
			// or instance actions get registered.
			act = act.clone();
		} catch (CloneNotSupportedException e) {
			return;
		}
		act.setName(PM_SERVER_ACTIVATE);
		// The createAndGo row status is removed by name and replaced by 1 (active), so an existing
		// row is rewritten and reactivated instead of created.
		act.rmVb(HWPM_SERVER_ROW_STATUS);
		act.addVb(HWPM_SERVER_ROW_STATUS, OID_PM_SERVER_ROW_STATUS,
				SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
		add(act);

		// 上传配置
		act = new SnmpActionInfo(PM_UPLOAD_CFG_CREATE, true);
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP,
				UPLOAD_REQUEST_NAME);
		// Links the upload configuration row to a server by name through the serverName property,
		// the same property that indexes the server row.
		act.addVb("hwPMFileUploadServerName",
				OID_PM_FILE_UPLOAD_SERVER_NAME, SnmpSyntax.DISP_STR,
				DataBindingType.PROP, SERVER_NAME);
		act.addVb(HWPM_FILE_UPLOAD_CFGROW_STATUS,
				OID_PM_FILE_UPLOAD_CFGROW_STATUS, SnmpSyntax.INT,
				DataBindingType.FIXED, CREATE_AND_GO);
		add(act);

		// task
		act = new SnmpActionInfo(PM_TASK_CREATE, true);
		// The task takes its period from the request property period; the other task columns set
		// here are fixed at 1.
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, TASK_NAME);
		act.addVb("hwPMStatisticsTaskFileFormat", OID_PM_TASK_NAME_FORMAT,
				SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
		act.addVb("hwPMStatisticsTaskFileFormat",
				OID_PM_TASK_RECORD_FILE_ENABLE, SnmpSyntax.INT,
				DataBindingType.FIXED, NUM_ONE);
		act.addVb("hwPMStatisticsTaskPeriod", OID_PM_TASK_PERIOD,
				SnmpSyntax.INT, DataBindingType.PROP, "period");
		act.addVb("hwPMStatisticsTaskTransferPeriod",
				OID_PM_TASK_TRANSFER_PERIOD, SnmpSyntax.INT,
				DataBindingType.FIXED, NUM_ONE);

		// The task row is created with createAndGo and tied to the upload configuration through
		// the uploadRequestName property.
		act.addVb(HWPM_STATISTICS_TASK_ROW_STATUS,
				OID_PM_TASK_ROW_STATUS, SnmpSyntax.INT, DataBindingType.FIXED,
				CREATE_AND_GO);

		// 自动上报文件绑定，第18项任务
		act.addVb("hwPMStatisticsUploadAutoName",
				OID_PM_TASK_UPLOAD_AUTO_NAME, SnmpSyntax.DISP_STR,
				DataBindingType.PROP, UPLOAD_REQUEST_NAME);
		add(act);
		// 创建NE网元的PM任务
		try {
			// The NE-level task starts from the fully built task action; a clone failure returns
			// before the NE task and the instance action are registered.
			act = act.clone();
		} catch (CloneNotSupportedException e) {
			return;
		}
		act.setName(PM_TASK_CREATE4NGNE);
		// 自动上报文件绑定，第18项任务
		act.addVb("hwPMStatisticsUploadAutoName",
				OID_PM_TASK_UPLOAD_AUTO_NAME, SnmpSyntax.DISP_STR,
				DataBindingType.PROP, UPLOAD_REQUEST_NAME);
		// 只对创建NE层面的任务，去除上传配置.
		act.rmVb("hwPMStatisticsUploadAutoName");
		// Registered as PM_TASK_CREATE4NGNE, the name create.pmtask chains to in place of
		// PM_TASK_CREATE.
		add(act);

		// The instance action is registered last, after both task variants that lead to it.
		pmTaskInstance();
	}

	/**
	 * The instance row has a three-part index: the taskName property, the fixed integer 31 and the
	 * fixed string "*". Only taskName varies per request, and the row is created with createAndGo.
	 */
	private void pmTaskInstance() {
		SnmpActionInfo act = new SnmpActionInfo(PM_TASK_INSTANCE_CREATE, true);
		// 实例设置：执行+设置。
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, TASK_NAME);
		act.addIndex(SnmpSyntax.INT, DataBindingType.FIXED, THIRTY_ONE);
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.FIXED, "*");
		act.addVb("hwPMStatisticsTaskInstanceRowStatus",
				OID_PM_TASK_INSTANCE_ROW_STATUS, SnmpSyntax.INT,
				DataBindingType.FIXED, CREATE_AND_GO);
		add(act);
	}

	/**
	 * 构造并注册创建服务器的ACTION。
	 * 
	 * @return 创建服务器的action
	 */
	private SnmpActionInfo defCreateServerAction() {
		// The server row is indexed by serverName; vpn, address, port, user, password, path,
		// transfer protocol and vpn type come from request properties, while address type and
		// retry count are fixed.
		SnmpActionInfo act = new SnmpActionInfo(PM_SERVER_CREATE, true);
		act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, SERVER_NAME);

		act.addVb("hwPMServerVpnName", OID_PM_SERVER_VPN_NAME,
				SnmpSyntax.DISP_STR, DataBindingType.PROP, "vpn");
		// 地址类型，固定为ipv4
		act.addVb("hwPMServerHostAddrType", OID_PM_SERVER_HOST_ADDR_TYPE,
				SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
		act.addVb("hwPMServerHostAddr", OID_PM_SERVER_HOST_ADDR,
				SnmpSyntax.DISP_STR, DataBindingType.PROP, "serverIp");
		act.addVb("hwPMServerPort", OID_PM_SERVER_PORT, SnmpSyntax.INT,
				DataBindingType.PROP, "port");
		act.addVb("hwPMServerUserName", OID_PM_SERVER_USER_NAME,
				SnmpSyntax.DISP_STR, DataBindingType.PROP, "userName");

		// 将密码OID登记为安全OID
		SnmpUtil.addSecurityOid(OID_PM_SERVER_PASSWORD);
		// The password OID is registered with SnmpUtil before its varbind is added, once for each
		// init, since this method is reached only from doInit.
		act.addVb("hwPMServerPassword", OID_PM_SERVER_PASSWORD,
				SnmpSyntax.DISP_STR, DataBindingType.PROP, "password");

		// The retry count is sent with GAUGE syntax, unlike the other numeric columns, which use
		// INT.
		act.addVb("hwPMServerRetryTimes", OID_PM_SERVER_RETRY_TIMES,
				SnmpSyntax.GAUGE, DataBindingType.FIXED, SERVER_RETRY_TIMES);
		act.addVb("hwPMServerDestPath", OID_PM_SERVER_DEST_PATH,
				SnmpSyntax.DISP_STR, DataBindingType.PROP, "path");
		act.addVb("hwPMServerTransferProtocol",
				OID_PM_SERVER_TRANSFER_PROTOCOL, SnmpSyntax.INT,
				DataBindingType.PROP, "transferProtocol");
		act.addVb("hwPMServerVpnType", OID_PM_SERVER_VPN_TYPE,
				SnmpSyntax.INT, DataBindingType.PROP, "vpnType");

		// The activate clone replaces exactly this entry, found by the name
		// HWPM_SERVER_ROW_STATUS.
		act.addVb(HWPM_SERVER_ROW_STATUS, OID_PM_SERVER_ROW_STATUS,
				SnmpSyntax.INT, DataBindingType.FIXED, CREATE_AND_GO);
		add(act);
		// The action is returned after registration so the caller can clone it into the activate
		// action.
		return act;
	}
}
