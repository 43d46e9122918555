/*
 * JPA entity for the server's record of one stored file, keyed by its virtual path. Besides what
 * FileInfo carries, it holds an upload time, a deleteAfterRead flag, a text status code and an ip,
 * and is written and read through a DAO.
 */
package lorbeto.server;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Metadata row of a stored file. status: "0" uploading, "1" uploaded, "2" deleted.
 */
@Entity
public class FileList {
	@Id
	private String virtualFilePath;
	private Date createTime;
	private Date uploadTime;
	/**
	 * Primitive, so a new FileList starts as false rather than null.
	 */
	private boolean deleteAfterRead;
	private Date expiredTime;
	/**
	 * Kept as text, so code must compare it with equals against the codes, not with ==.
	 */
	private String status;
	private String contentType;
	private String fileName;
	private String ip;

	public String getVirtualFilePath() {
		return virtualFilePath;
	}

	public void setVirtualFilePath(String virtualFilePath) {
		this.virtualFilePath = virtualFilePath;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}

	public boolean isDeleteAfterRead() {
		return deleteAfterRead;
	}

	public void setDeleteAfterRead(boolean deleteAfterRead) {
		this.deleteAfterRead = deleteAfterRead;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
