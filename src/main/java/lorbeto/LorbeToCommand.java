/*
 * Carries one client request to the server. LorbeToClientImpl fills an instance, marshals it to
 * XML with XStream and sends it behind a two-byte length. The command code selects put, get or
 * delete. The shown client sets the descriptive fields only for a put, and sets just the path for
 * get and delete.
 */
package lorbeto;

import java.util.Date;

public class LorbeToCommand
{
  /**
   * Single-letter codes held in the command field. They travel inside the marshalled XML, so
   * changing one changes what the server receives.
   */
  public static final String COMMAND_PUT = "P";
  public static final String COMMAND_GET = "G";
  public static final String COMMAND_DELETE = "D";

  private String command;

  private String virtualFilePath;

  private Date expiredTime;

  /**
   * Copied from CreateFileRequest.getTimeToLive. It is 0 when the caller never set it, because
   * both fields are primitive longs.
   */
  private long timeToLive;

  private boolean deleteAfterRead;

  private String contentType;
  
  private String fileName;

  private String ip;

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

  public String getCommand()
  {
    return command;
  }

  public void setCommand(String command)
  {
    this.command = command;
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

  public String getIp()
  {
    return ip;
  }

  public void setIp(String ip)
  {
    this.ip = ip;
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
