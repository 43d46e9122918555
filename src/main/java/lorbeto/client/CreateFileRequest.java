/*
 * Caller-side parameters for storing a file. LorbeToClientImpl.createFileImpl copies each field
 * one-to-one into a put LorbeToCommand, so a new field here needs a matching copy there.
 */
package lorbeto.client;

import java.util.Date;

public class CreateFileRequest
{
  private String virtualFilePath;

  private Date expiredTime;

  /**
   * Primitive, so an unset value is 0 rather than null.
   */
  private long timeToLive;

  /**
   * The createTempFile and uploadTempFile helpers set this to true.
   */
  private boolean deleteAfterRead;

  private String contentType;

  /**
   * uploadTempFile(File) fills this from the local file's name; other callers may leave it null.
   */
  private String fileName;

  public Date getExpiredTime()
  {
    return expiredTime;
  }

  public void setExpiredTime(Date expiredTime)
  {
    this.expiredTime = expiredTime;
  }

  public long getTimeToLive()
  {
    return timeToLive;
  }

  public void setTimeToLive(long timeToLive)
  {
    this.timeToLive = timeToLive;
  }

  public boolean isDeleteAfterRead()
  {
    return deleteAfterRead;
  }

  public void setDeleteAfterRead(boolean deleteAfterRead)
  {
    this.deleteAfterRead = deleteAfterRead;
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getVirtualFilePath()
  {
    return virtualFilePath;
  }

  public void setVirtualFilePath(String virtualFilePath)
  {
    this.virtualFilePath = virtualFilePath;
  }
}
