/*
 * Holds one user's account data, storage paths, service addresses and client flags as mutable
 * fields, starting from the defaults given below. toBytes writes a fixed, ordered subset of these
 * fields into a byte array. fromBytes reads that subset back in the same order into a new
 * instance. toString prints the same subset under bracketed labels. Fields left out of that subset
 * keep their defaults in any copy made by fromBytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 文件密藏大师用户信息类类
 * 
 */
public final class UserInfo3 {

	/**
	 * userId, userName, password and userToken open the serialized record in this order, and
	 * fromBytes reads them from the same positions.
	 */
	public long userId = 0;
	public String userName = "";
	public String password = "";
	public long userToken = 0;
	/* 文件密藏大师参数设置相关信息 */
	public String cacheFileDir = "appco/cache/";
	public String cacheListFilename = "cache.list";

	public String downloadFileDir = "appco/download/";

	public String downloadTempDir = "appco/download/temp/";

	public String downloadSetupDir = "appco/download/setup/";

	private String downloadMyselfJadUrl = "http://www.appco.example/client/j2me/setup.jad";
	private String downloadMyselfJarUrl = "http://www.appco.example/client/j2me/setup.jar";
	private String serviceUrl = "http://www.appco.example/services"; // 服务器地址前缀

	public String logFileDir = "appco/log/";
	public String preferDriveName = "/root1/dir1/dir2/Data/";
	// 是否初次进入,用于判断是否需要执行相关命令,第一次进入client时,需要上报一些第一次进入的命令
	public boolean firstEnter = true;
	// 是否初次进入功行，用于判断是否需要在注册成功后，和登录成功后，向服务器发送请求功德的指令
	public boolean gongGeFirstEnter = true;
	// 用户昵称
	private String userNickName = "";
	// 用户电话号码
	public String userPhoneNum = "";
	// 用户手机型号
	public String userPhoneType = "";
	// 用户性别
	public int userSex = 2;
	// 用户登录时间
	public long loginTime = 0;
	// 调试模式
	private boolean debugMode = true;
	/**
	 * toBytes does not write maxConcurrentDownloads, autoUpdate or useFileCache, so an object from
	 * fromBytes always has 4, true and false here.
	 */
	public int maxConcurrentDownloads = 4;// 支持的最大并发数,默认为4
	public boolean autoUpdate = true;// 是否在没有提示的情况下自动更新版本,默认为true
	public boolean useFileCache = false;
	public boolean bindPhoneSmsSent = false;// 绑定的手机号是否已经发送过验证信息的标志
	// 标识设备是否支持文件系统.
	public boolean supportFileSystem = false;
	// 标识是否使用文件系统来缓存信息,当设备支持文件系统的时候,就认为也支持rms,
	// 但是此时,我们是使用文件系统还是使用rms来存储数据.
	// 如果数据量较大,通常使用文件系统来存储,而文件系统是不能和rms一起使用的.
	// 始终缓存在rms还是文件系统呢?
	public boolean cacheOnFileOrRms = false;
	// Not saved by toBytes: the stored format is positional.
	public String dataDir = "";
	public String dataPath = "";
	public String dataFile = "";
	// true after the server answered HTTP 403
	public boolean accessDenied = false;
	/**
	 * These fields and lastGameIndex appear in neither toBytes nor toString, so fromBytes leaves
	 * them at false, true and 0.
	 */
	public boolean networkDisconnected = false;
	public boolean greetingWithDot = true;
	public int lastGameIndex = 0;

	// 覆盖类的toString方法
	public final String toString() {
		// Each value follows its bracketed label with no separator, so userId 7 and userName "a"
		// start the text as "[UserID]7[UserName]a".
		StringBuffer sb = new StringBuffer();
		sb.append("[UserID]").append(this.userId);
		sb.append("[UserName]").append(this.userName);
		sb.append("[Password]").append(this.password);
		sb.append("[UserToken]").append(this.userToken);
		sb.append("[CacheFileDir]").append(this.cacheFileDir);
		sb.append("[CacheListFilename]").append(this.cacheListFilename);
		sb.append("[DownloadFileDir]").append(this.downloadFileDir);
		sb.append("[DownloadTempDir]").append(this.downloadTempDir);
		sb.append("[DownloadSetupDir]").append(this.downloadSetupDir);
		sb.append("[DownloadMyselfJadURL]").append(this.downloadMyselfJadUrl);
		sb.append("[DownloadMyselfJarURL]").append(this.downloadMyselfJarUrl);
		sb.append("[AppcoServiceURL]").append(this.serviceUrl);
		sb.append("[LogFileDir]").append(this.logFileDir);
		sb.append("[PreferDriveName]").append(this.preferDriveName);
		sb.append("[FirstEnter]").append(this.firstEnter);
		sb.append("[m_boolGongGeFirstEnter]").append(this.gongGeFirstEnter);
		sb.append("[m_strUserNickName]").append(this.userNickName);
		sb.append("[m_strUserPhoneNum]").append(this.userPhoneNum);
		sb.append("[m_strUserPhoneType]").append(this.userPhoneType);
		sb.append("[m_nUserSex]").append(this.userSex);
		sb.append("[m_longLoginTime]").append(this.loginTime);
		sb.append("[m_boolDebugMode]").append(this.debugMode);
		sb.append("[m_boolBindPhoneSmsSent]").append(this.bindPhoneSmsSent);
		sb.append("[m_boolSupportFileSystem]").append(this.supportFileSystem);
		sb.append("[m_boolCacheOnFileOrRMS]").append(this.cacheOnFileOrRms);
		return sb.toString();
	}

	/**
	 * 序例化为byte
	 */
	public final byte[] toBytes() {
		// The layout is fixed by DataOutputStream: each long takes 8 bytes, the int takes 4 and
		// each boolean takes 1. Each string is a 2-byte length followed by modified UTF-8, so an
		// empty userName adds just two zero bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// This write order is the whole format, because no field names or version are stored.
			// A field added here must be read at the same position in fromBytes, or every later
			// value shifts.
			dos.writeLong(userId);
			dos.writeUTF(userName);
			dos.writeUTF(password);

			dos.writeLong(userToken);

			dos.writeUTF(cacheFileDir);
			dos.writeUTF(cacheListFilename);

			dos.writeUTF(downloadFileDir);
			dos.writeUTF(downloadTempDir);
			dos.writeUTF(downloadSetupDir);
			dos.writeUTF(downloadMyselfJadUrl);
			dos.writeUTF(downloadMyselfJarUrl);
			dos.writeUTF(serviceUrl);
			dos.writeUTF(logFileDir);
			dos.writeUTF(preferDriveName);
			dos.writeBoolean(firstEnter);
			dos.writeBoolean(gongGeFirstEnter);
			dos.writeUTF(userNickName);
			dos.writeUTF(userPhoneNum);
			dos.writeUTF(userPhoneType);
			dos.writeInt(userSex);
			dos.writeLong(loginTime);
			dos.writeBoolean(debugMode);
			dos.writeBoolean(bindPhoneSmsSent);
			dos.writeBoolean(supportFileSystem);
			dos.writeBoolean(cacheOnFileOrRms);
			dos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Errors from close are ignored so they cannot replace the value already returned.
				dos.close();
			} catch (Exception fe) {
			}
		}
	}

	/**
	 * 根据byte反序例化出UserInfo3
	 */
	public static UserInfo3 fromBytes(byte[] bytes) {
		// A null array throws here, outside the try, and the exception reaches the caller.
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bais);
		// Because the target is a fresh instance, any value the reads below do not reach keeps its
		// class default.
		UserInfo3 userInfo = new UserInfo3();
		try {
			// Reads follow the toBytes order exactly. For example, an 8-byte array sets userId,
			// then readUTF hits end of input, and userName stays "".
			userInfo.userId = dis.readLong();
			userInfo.userName = dis.readUTF();
			userInfo.password = dis.readUTF();

			userInfo.userToken = dis.readLong();

			userInfo.cacheFileDir = dis.readUTF();
			userInfo.cacheListFilename = dis.readUTF();

			userInfo.downloadFileDir = dis.readUTF();
			userInfo.downloadTempDir = dis.readUTF();
			userInfo.downloadSetupDir = dis.readUTF();
			userInfo.downloadMyselfJadUrl = dis.readUTF();
			userInfo.downloadMyselfJarUrl = dis.readUTF();
			userInfo.serviceUrl = dis.readUTF();
			userInfo.logFileDir = dis.readUTF();
			userInfo.preferDriveName = dis.readUTF();
			userInfo.firstEnter = dis.readBoolean();
			userInfo.gongGeFirstEnter = dis.readBoolean();
			userInfo.userNickName = dis.readUTF();
			userInfo.userPhoneNum = dis.readUTF();
			userInfo.userPhoneType = dis.readUTF();
			userInfo.userSex = dis.readInt();
			userInfo.loginTime = dis.readLong();
			userInfo.debugMode = dis.readBoolean();
			userInfo.bindPhoneSmsSent = dis.readBoolean();
			userInfo.supportFileSystem = dis.readBoolean();
			userInfo.cacheOnFileOrRms = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception fe) {
			}
		}
		// For any non-null input, the result is never null, even after a failed read.
		return userInfo;
	}
}
