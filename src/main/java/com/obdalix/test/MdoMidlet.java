/*
 * Boots the application on its first start. It copies UserID and Password from the application
 * properties into the stored config, sets the preferred data drive from the platform name, starts
 * the shared download manager and shows a startup canvas. Later startApp calls, as after a pause,
 * do nothing because display is already set. destroyApp closes that download manager.
 */
package com.obdalix.test;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ConfigManager;
import unnamed.StartupCanvas;
import unnamed.StringUtil;

public class MdoMidlet extends MIDlet {
    /**
     * 页面显示对象
     */
    private Display display = null;

    /**
     * Midlet程序启动
     */
    public void startApp() {
        StringUtil.log("MdoMidlet.startApp() : step 1...");
        if (display == null) {
            // 读取应用属性中的UserID和Password
            display = Display.getDisplay(this);
            String uids = this.getAppProperty("UserID");
            String pwds = this.getAppProperty("Password");

            // 本地userid为0时，才写入新的userid和密码
            if (uids != null && pwds != null) {
                long uid = ConfigManager.configData.userId;
                // The properties are stored only while the saved userId is still 0, so an existing
                // account is kept; a UserID that is not a number makes Long.parseLong throw.
                if (uid == 0) {
                    ConfigManager.configData.userId = Long.parseLong(uids);
                    ConfigManager.configData.password = pwds;
                    ConfigManager.saveConfigData();
                }
            }
            // 初始化数据目录,为了适应移动手机
            String name = System.getProperty("microedition.platform");
            // When a platform name exists, "j2me" in any case picks the emulator root, a name
            // starting with "sonyeric" in any case picks a phone folder, and any other name gets
            // the last folder. Data dir, path and file are then cleared and everything is saved;
            // with no name, none of this runs.
            if (name != null) {
                if (name.equalsIgnoreCase("j2me")) // 为了模拟器可以执行
                {
                    ConfigManager.configData.preferDriveName = "/root1/";
                }
                // 为了移动手机上能执行;
                else if (name.toLowerCase().startsWith("sonyeric") == true) {
                    ConfigManager.configData.preferDriveName = "/C:/other/";
                } else {
                    name.toLowerCase().startsWith("nokia");
                    ConfigManager.configData.preferDriveName = "/C:/Data/Images/";
                }
                ConfigManager.configData.dataDir = "";
                ConfigManager.configData.dataPath = "";
                ConfigManager.configData.dataFile = "";
                ConfigManager.saveConfigData();
            }
            // 记录数据
            ConfigManager.downloadManager.start(this);

            // 启动画面
            StartupCanvas infoStartup = new StartupCanvas(this, -1);
            infoStartup.startLoop();
            display.setCurrent(infoStartup);
        }
    }

    /**
     * Midlet暂停了
     */
    public void pauseApp() {
        StringUtil.log("MdoMidlet.pauseApp() : step 2...");
    }

    /**
     * 程序摧毁
     */
    public void destroyApp(boolean unconditional) {
        StringUtil.log("MdoMidlet.destroyApp() : step 3...");

        // Closes the download manager that startApp started.
        ConfigManager.downloadManager.close();
    }
}
