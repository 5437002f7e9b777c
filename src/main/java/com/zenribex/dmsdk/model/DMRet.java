/*
 * Holds the integer result codes the SDK reports through callbacks and two static checks that
 * decide from a code whether the running command must stop. 0 means success, and failures use
 * numbers from 10000 to 13999, plus one code at 20001. The checks compare plain int values, so
 * constants that share a number behave the same. ERROR_SERVER_EXCEPTION and ERROR_PERMISSION are
 * both 10101, three timeout constants are 10103, ERROR_GET_FILE_NULL and ERROR_DATABASE are 10212,
 * and ERROR_OTA_UPDATING equals ERROR_ERROR_FW_UPDATING at 10285.
 */
package com.zenribex.dmsdk.model;

/**
 * <p>请求返回错误码。</p>
 * <p><em>所有的错误码都通过回调函数返回。</em></p>
 */
public class DMRet {

    /** 服务器内部问题引起的失败、所有的未知的错误均按此返回 */
    public static final int ERROR_SERVER_EXCEPTION = 10101;
    /** 服务器繁忙 */
    public static final int ERROR_SERVER_BUSY = 10102;
    
    /** 服务器内存溢出 */
    public static final int ERROR_SERVER_OUT_MEMORY = 10104;
    
    /** 请求成功 */
	public static final int ACTION_SUCCESS = 0;

	/** 请求错误，需要停止当前操作 */
	public static final int ERROR_REQUEST = 10000;
	
	/** 无效的请求命令 */
	public static final int ERROR_INVALIDE_COMMAND = 10001;
	
	/** 参数错误，格式错误 */
	public static final int ERROR_REQUEST_FORMAT = 10002;
	
	/** 请求的对象没有发现。如指定为路径参数后，文件出现不一致的情况 */
	public static final int ERROR_TARGET_NOT_FOUND = 10004;
	
	/** 服务器未知错误，这是一个很常见的错误，所有的未知的错误均按此返回。会导致操作失败，需要停止 */
	public static final int ERROR_UNKNOW = 11000;
	/** 字文件系统故障或者服务器内部故障 */
    public static final int ERROR_SERVER_FS = 10105;
	/** 参数错误 */
	public static final int ERROR_CMD_PARAMETER = 10003;
	/** 上传资料的长度无限制 */
	public static final int ERROR_LENGTH_REQUIRED = 10005;

	/** 路径过长 */
	public static final int ERROR_PATH_TOO_LONGTH = 10006;

	/** 网络错误 */
	public static final int ERROR_NETWORK = 10007;

	/** Request 连接存取服务没有被授权 */
    public static final int ERROR_UNAUTHORIZED = 10100;

	/** 文件访问权限不足 */
	public static final int ERROR_PERMISSION = 10101;
	
	/** 搜索请求超时，更换搜索关键字重新请求 */
    public static final int ERROR_TIMEOUT = 10103;

    /** 服务器超时 */
    public static final int ERROR_SERVER_TIMEOUT = 10103;
    
    /** 请求任务存在，但是服务器繁忙，上传或者下载等任务正在进行。操作无效 */
    public static final int ERROR_PC_AUTH_SERVER_TIMEOUT = 10103;

	/** 文件被移动，请求文件的URI改变 */
	public static final int ERROR_SERVER_MOVED_LOCATION = 10200;

	/** 文件创建失败 */
	public static final int ERROR_CREATE_FILE = 10201;

	/** 文件不存在 */
	public static final int ERROR_FILE_IS_NOT_EXIST = 10202;

	/** 获取文件列表失败，是请求的目录不存在 */
	public static final int ERROR_GET_FILE_LIST = 10203;

	/** 文件夹创建失败。可能引起原因：请求的路径已经被使用 */
	public static final int ERROR_MKDIR = 10204;

	/** 文件重命名失败。可能引起原因：指定的路径为当前路径（少于两级路径）或目标名称已经存在 */
	public static final int ERROR_RENAME = 10205;

	/** 获取文件属性失败。可能引起原因：指定的文件不存在 */
	public static final int ERROR_GET_FILE_ATTR = 10206;

	/** 文件下载失败。可能引起原因：请求的文件已经被删除 */
	public static final int ERROR_FILE_DOWNLOAD = 10207;

	/** 文件上传前检测失败。可能引起原因：参数错误 */
	public static final int ERROR_FILE_UPLOAD_CHECK = 10208;

	/** 上传文件到存储系统失败。可能引起原因：无法在存储系统创建文件或者写文件失败 */
	public static final int ERROR_FILE_UPLOAD = 10209;

	/** 文件删除失败，请求存储系统删除文件失败 */
	public static final int ERROR_FILE_DELETE = 10210;

	/** 获取存储系统信息失败，请求存储系统信息失败 */
	public static final int ERROR_GET_DISK_INFO = 10211;

	/** 文件没有被找到，文件丢失或者参数错误 */
	public static final int ERROR_GET_FILE_NULL = 10212;

	/** 校验备份的的文件是否存在，请求失败 */
	public static final int ERROR_CHECKUP_BACKUP_FILE = 10213;

	/** 不能向存储系统添加备份的文件记录，添加结果错误 */
	public static final int ERROR_BACKUP_FILE = 10214;

	/** 文件拷贝失败 */
	public static final int ERROR_FILE_COPY = 10215;
	/** 没有剩余空间 */
    public static final int ERROR_FILE_OUT_OF_SPACE = 10216;
	/** 请求的目录被加锁无法修改文件 */
    public static final int ERROR_FILE_LOCKED = 10315;
	/** 上传或者下载等任务正在进行。操作无效 */
	public static final int ERROR_OTA_UPDATING = 10285;

	/** 操作失败，数据库操作失败*/
	public static final int ERROR_DATABASE = 10212;

	/** 存储系统磁盘未初始化 */
	public static final int ERROR_DISK_UNINIT = 10228;

	/** session已失效 */
	public static final int ERROR_SESSTION_INVALID = 10223;

	/** PC授权未知错误 */
	public static final int ERROR_PC_AUTH_UNKNOW= 11000;
	/**
	 * Starts the PC authorization group, which runs from 13106 to 13112.
	 */
	public static final int ERROR_PC_AUTH_ARGUMENT= 13106;
	/** PC上传下载权限未授权 */
    public static final int ERROR_PC_AUTH_PERMISSION_DENIED = 13107;
	/** 设备未绑定 */
    public static final int ERROR_PC_AUTH_DEVICE_UNBOUND = 13108;
	/**
	 * Code 13109 in the PC authorization group, with no description of its own.
	 */
	public static final int ERROR_PC_AUTH_AUTHORIZED = 13109;
	/** 无效的的应用id */
    public static final int ERROR_PC_AUTH_INVALID_APP_ID = 13110;
	/** 无效的token */
	public static final int ERROR_PC_AUTH_INVALID_TOKEN = 13111;
	/** token过期 */
	public static final int ERROR_PC_AUTH_OUT_OF_DATE = 13112;
	/** 升级过程中电量不足*/
    public static final int ERROR_POWER_CONDITIONS = 10258;
	/** 固件头错误, 新旧版本有问题*/
    public static final int ERROR_FW_HEADER = 10255;
	/** 固件工程号错误, 与小机工程不匹配*/
    public static final int ERROR_FW_PROJECT_NUMBER = 10256;
	/** 固件整体MD5校验失败*/
    public static final int ERROR_FW_MD5_VERIFY = 10257;
	/** 固件文件打开失败*/
    public static final int ERROR_FW_FILE_CTL = 10259;
	/** 固件长度错误*/
    public static final int ERROR_FW_LENGTH = 10260;
	/** 准备升级,不能控制mount挂载*/
    public static final int ERROR_ERROR_FW_UPDATING = 10285;
	/** 准备升级,不能控制mount挂载*/
    public static final int ERROR_OTA_FOCUS_UPDATE = 10284;

    /**
     * The only code at 20001, outside the 1xxxx numbers of the other failures; neither stop check
     * tests it.
     */
    public static final int ERROR_OTA_UPDATE_TIMEOUT = 20001;

    /** 分配内存失败*/
    public static final int ERROR_ALLOCATE_MEM = 10106;
    /**
     * Vault codes in the 130xx range; of these, only ERROR_VAULT_TOKEN is tested, by
     * needToStopCurrentOperationInValut.
     */
    public static final int ERROR_VAULT_NO_READY = 13022;
    public static final int ERROR_VAULT_PASSWORD = 13019;
    public static final int ERROR_VAULT_TOKEN = 13016;
    /**
     * 10107 is a different value from ERROR_SERVER_EXCEPTION (10101), so a check against one does
     * not match the other.
     */
    public static final int ERROR_SERVER = 10107;


    /** 数据库创建失败*/
    public static final int ERROR_DB_MKDIR = 12001;
	/** 数据库重命名失败*/
    public static final int ERROR_DB_RENAME = 12002;
	/** 数据库删除失败*/
    public static final int ERROR_DB_DELETE = 12003;

    /**
     * 是否需要停止当前命令
     * @param code
     * @return
     */
    public static boolean needToStopCurrentOperation(int code) {
        // True for exactly four numbers: 10000, 10223, 10284 and 10285, and
        // ERROR_ERROR_FW_UPDATING also stops because it shares 10285. For example, 10223 returns
        // true, while a timeout (10103) or ERROR_UNKNOW (11000) returns false and leaves the
        // operation running.
        return (code == ERROR_REQUEST) || (code == ERROR_SESSTION_INVALID) || code ==ERROR_OTA_UPDATING || code == ERROR_OTA_FOCUS_UPDATE;
    }

    /**
     * Runs the same test as needToStopCurrentOperation with one extra code, ERROR_VAULT_TOKEN
     * (13016). A vault command therefore stops on 13016, while the general check lets it continue.
     */
    public static boolean needToStopCurrentOperationInValut(int code) {
        return (code == ERROR_REQUEST) || (code == ERROR_SESSTION_INVALID)
                || (code == ERROR_VAULT_TOKEN)|| (code == ERROR_OTA_UPDATING) || (code == ERROR_OTA_FOCUS_UPDATE);
    }
}
