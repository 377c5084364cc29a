/*
 * Keeps one lazily created Config holding the current environment, which starts as PRO.
 * getInstance builds it on the first call. Each setIsENV method switches the environment and calls
 * refresh only when the value actually changes, so repeating the same call does nothing.
 */
package com.ralrero.lib.conf;

//単体
public class Config {
	private static Config m_inst = null;
	public Const.Environment env = Const.Environment.PRO;

	// コンストラクタ
	private Config() {
		refresh();
	}

	public static Config getInstance() {
		if (m_inst == null) {
			m_inst = new Config();
		}
		return m_inst;
	}

	public void setIsENVPRO(){
		if(this.env != Const.Environment.PRO) {
			this.env = Const.Environment.PRO;
			refresh();
		}
	}

	public void setIsENVPREVIEW(){
		if(this.env != Const.Environment.PREVIEW) {
			this.env = Const.Environment.PREVIEW;
			refresh();
		}
	}

	public void setIsENVDEV(){
		if(this.env != Const.Environment.DEV) {
			this.env = Const.Environment.DEV;
			refresh();
		}
	}

	private void refresh(){
	}

}
