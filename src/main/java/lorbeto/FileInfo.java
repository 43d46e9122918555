/*
 * Metadata of one stored file, used by client and server code alike: the virtual path that later
 * calls name it by, the file name, the MIME type, and its create and expiry times. The setters
 * store the given Date objects and the getters return those same objects, so changing one outside
 * changes this bean.
 */
package lorbeto;

import java.util.Date;

public class FileInfo
{
  private String virtualFilePath;

  private String fileName;

  private String contentType;

  private Date createTime;

  private Date expiredTime;

  public String getVirtualFilePath()
  {
    return virtualFilePath;
  }

  public void setVirtualFilePath(String virtualFilePath)
  {
    this.virtualFilePath = virtualFilePath;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  public Date getCreateTime()
  {
    return createTime;
  }

  public void setCreateTime(Date createTime)
  {
    this.createTime = createTime;
  }

  public Date getExpiredTime()
  {
    return expiredTime;
  }

  public void setExpiredTime(Date expiredTime)
  {
    this.expiredTime = expiredTime;
  }
}
