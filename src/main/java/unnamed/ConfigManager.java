/*
 * Loads the configuration, five download lists, the favourites pack and traffic statistics into
 * static fields the first time the class is used, and offers save methods that write each object
 * back under its key. Each record is read from PersistentStore by name; when nothing is stored, a
 * fresh default object is created and saved at once so the next start finds it. After every record
 * is loaded, a DownloadManager is created and started.
 */
package unnamed;

public final class ConfigManager {
	public static UserInfo3 configData; // 配置数据
	public static DownloadList downloadingList; // 下载中列表
	public static DownloadList downloadedList; // 已下载列表
	public static DownloadList downloadWaitingList; // 等待下载列表
	public static DownloadList downloadPausedList; // 暂停下载列表
	public static DownloadList downloadFailedList; // 下载失败列表
	public static DataPack myFavoriteList; // 收藏列表
	public static DownloadManager downloadManager; // 下载监控
	public static TrafficStats flowSummary; // 流量统计信息
	static {
		byte[] b;

		// 装载配置数据
		if ((b = PersistentStore.load("ConfigData")) != null) {
			ConfigManager.configData = UserInfo3.fromBytes(b);
		} else {
			ConfigManager.configData = new UserInfo3();
			saveConfigData();
		}

		// 装载下载中列表
		if ((b = PersistentStore.load("DownloadingList")) != null) {
			ConfigManager.downloadingList = DownloadList.fromBytes(b);
		} else {
			ConfigManager.downloadingList = new DownloadList();
			saveDownloadingList();
		}

		// 装载已下载列表
		if ((b = PersistentStore.load("DownloadedList")) != null) {
			ConfigManager.downloadedList = DownloadList.fromBytes(b);
		} else {
			ConfigManager.downloadedList = new DownloadList();
			saveDownloadedList();
		}

		// 装载等待下载列表
		if ((b = PersistentStore.load("DownloadWaitingList")) != null) {
			ConfigManager.downloadWaitingList = DownloadList.fromBytes(b);
		} else {
			ConfigManager.downloadWaitingList = new DownloadList();
			saveDownloadWaitingList();
		}

		// 装载暂停下载列表
		if ((b = PersistentStore.load("DownloadPausedList")) != null) {
			ConfigManager.downloadPausedList = DownloadList.fromBytes(b);
		} else {
			ConfigManager.downloadPausedList = new DownloadList();
			// Writes the new empty paused list directly under the same key the load used.
			PersistentStore.save("DownloadPausedList", downloadPausedList
					.toBytes());
		}

		// 装载下载失败列表
		if ((b = PersistentStore.load("DownloadFailedList")) != null) {
			ConfigManager.downloadFailedList = DownloadList.fromBytes(b);
		} else {
			ConfigManager.downloadFailedList = new DownloadList();
			saveDownloadFailedList();
		}

		// 反序列化收藏列表
		if ((b = PersistentStore.load("MyFavoriteList")) != null) {
			ConfigManager.myFavoriteList = DataPack.fromBytes(b);
		} else {
			ConfigManager.myFavoriteList = new DataPack();
			saveMyFavoriteList();
		}

		// 反序列化流量统计信息
		if ((b = PersistentStore.load("FlowSummaryData")) != null) {
			ConfigManager.flowSummary = TrafficStats.fromBytes(b);
		} else {
			ConfigManager.flowSummary = new TrafficStats();
			saveFlowSummary();
		}
		flowSummary.toString();
		
		// 下载监控
		ConfigManager.downloadManager = new DownloadManager();
		downloadManager.startDownloads();
	}

	/**
	 * Each save method serialises the current static object and overwrites its record; after
	 * changing a list, callers must call the matching save or the change is not in the store at
	 * the next start.
	 */
	public static void saveConfigData() {
		PersistentStore.save("ConfigData", configData.toBytes());
	}

	public static void saveDownloadingList() {
		PersistentStore.save("DownloadingList", downloadingList.toBytes());
	}

	public static void saveDownloadedList() {
		PersistentStore.save("DownloadedList", downloadedList.toBytes());
	}

	public static void saveDownloadWaitingList() {
		PersistentStore.save("DownloadWaitingList", downloadWaitingList
				.toBytes());
	}

	public static void saveDownloadFailedList() {
		PersistentStore.save("DownloadFailedList", downloadFailedList.toBytes());
	}

	public static void saveMyFavoriteList() {
		PersistentStore.save("MyFavoriteList", myFavoriteList.toBytes());
	}

	public static void saveFlowSummary() {
		PersistentStore.save("FlowSummaryData", flowSummary.toBytes());
	}
}
