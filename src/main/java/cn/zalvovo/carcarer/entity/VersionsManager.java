/*
 * Mutable holder for an application name and version string; the getters and setters store and
 * return both values unchanged, with no parsing or comparison of versions.
 */
package cn.zalvovo.carcarer.entity;

public class VersionsManager {
	private String applicatonName;
	private String applicatonVersion;

	public String getApplicatonName() {
		return applicatonName;
	}

	public void setApplicatonName(String applicatonName) {
		this.applicatonName = applicatonName;
	}

	public String getApplicatonVersion() {
		return applicatonVersion;
	}

	public void setApplicatonVersion(String applicatonVersion) {
		this.applicatonVersion = applicatonVersion;
	}
 
}
