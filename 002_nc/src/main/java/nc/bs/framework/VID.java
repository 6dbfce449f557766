/*
 * Serializable pair of a location and a pid that serves as one version entry, with identity based
 * on location alone.
 */
package nc.bs.framework;

import java.io.Serializable;

/**
 * Version identification
 */
public class VID implements Serializable{
	
	static final long serialVersionUID = 42123124L;
	private String location = null;
	private String pid = null;

	public VID(String location, String pid) {
		this.location = location;
		this.pid = pid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	/**
	 * Equality looks only at location, so ("a","1") and ("a","2") are equal and pid is ignored.
	 * Two null locations are equal.
	 */
	public boolean equals(Object obj){
		if(this==obj){
			return true;
		}
		if(obj instanceof VID){
			VID vid = (VID)obj;
			if(location==null){
				return  vid.location==null;
			}else{
				return this.location.equals(vid.location);	
			}
		}
		return false;
	}
	/**
	 * Hashes location only, to stay consistent with equals, and returns 0 for a null location.
	 */
	public int hashCode(){
		if(location!=null){
			return this.location.hashCode();
		}
		return 0;
	}
	
	public String toString(){
		return "VID{"+"location='"+location+"'"+", pid='"+pid+"'"+"}";
	}
}
