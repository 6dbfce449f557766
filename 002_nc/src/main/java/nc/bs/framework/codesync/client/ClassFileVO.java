/*
 * Serializable carrier for one file sent by the server: its name, its bytes, and an ext flag that
 * DownloadService.writeFile passes to Util to choose the target directory.
 */
package nc.bs.framework.codesync.client;

import java.io.Serializable;

public class ClassFileVO implements Cloneable, Serializable {

	private static final long serialVersionUID = -4429947491030450928L;

	private String fileName = null;

	private  byte[] byteCodes = null;
	
	private boolean isExt = false;	

	public byte[] getByteCodes() {
		return byteCodes;
	}

	public String getFileName() {
		return fileName;
	}

	public void setByteCodes(byte[] byteCodes) {
		this.byteCodes = byteCodes;
	}

	public void setClassFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public boolean isExt() {
		return isExt;
	}

	public void setExt(boolean isExt) {
		this.isExt = isExt;
	}

}
