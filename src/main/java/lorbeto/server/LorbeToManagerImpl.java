/*
 * Maps virtual paths to files under a pool directory and keeps their metadata as FileList records
 * through the DAOs. A write adds a record with status "0" and returns an output stream, and
 * onUpload later sets status "1" with the upload time. openFile reads only status "1" files, while
 * deleteFile and delete-after-read set status "2" and remove the file. Both the write and the read
 * path copy the record into a FileInfo carried by the returned InternalFileHandler. filePoolPath
 * and the DAOs must be set before init and before any call.
 */
package lorbeto.server;

import lorbeto.LorbeToCommand;
import lorbeto.FileInfo;
import lorbeto.NotFoundFileException;
import lorbeto.server.dao.FileListDao;
import lorbeto.server.dao.FileSequenceDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.annotation.PostConstruct;

import org.clapper.util.misc.MIMETypeUtil;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.util.StringUtil;

/**
 * LorbeToManager 的標準實作. 此實作 FileList 的 metadata 存放在 database, 而 file 的
 * content 存放在 file system.
 * 
 */
public class LorbeToManagerImpl implements LorbeToManager {
	
	/**
	 * First segment of generated paths; openFileForWrite also uses it to tell generated paths from
	 * client paths when it derives a file name.
	 */
	public static final String DYNAMIC_FILE_PATH_PREFIX = ".lorbeto";
	
	/**
	 * Root directory of stored content; every virtual path is resolved by appending it here after
	 * a slash.
	 */
	private String filePoolPath;
	
	private FileListDao fileListDao;
	
	private FileSequenceDao fileSequenceDao;
	
	@PostConstruct
	public void init() throws Exception {
		// Creates the pool directory on first start; if it still does not exist, bean
		// initialization fails instead of a later write.
		File file = new File(filePoolPath);
		if (!file.exists()) {
			file.mkdirs();
			if (!file.exists()) {
				throw new Exception("Not found the filePoolPath=[" + filePoolPath + "].");
			}	
		}
	}
	
	/**
	 * StringTokenizer never returns empty tokens, so "a//b/c" gives [a, b, c] and leading or
	 * doubled slashes vanish.
	 */
	private String[] parseVirtualFilePath(String vfp) {
		StringTokenizer st = new StringTokenizer(vfp, "/");
		List<String> paths = new ArrayList<String>();
		while (st.hasMoreElements()) {
			paths.add(st.nextToken());
		}
		return paths.toArray(new String[paths.size()]);
	}
	
	/**
	 * Spreads generated files over nested directories. The first ten characters of the formatted
	 * sequence become five two-character segments, so a formatted value 0000012345 gives
	 * .lorbeto/00/00/01/23/45.
	 */
	private String getVirtualFilePath(Long idFileList) {
		StringBuffer vfp = new StringBuffer(DYNAMIC_FILE_PATH_PREFIX);
		String str = StringUtil.format("0000000000", idFileList);
		for (int i = 0; i < 5; i++) {
			vfp.append("/");
			vfp.append(str.substring(i * 2, i * 2 + 2));
		}
		return vfp.toString();
	}
	
	public InternalFileHandler openFileForWrite(LorbeToCommand cmd) {
		// compute the virtualFilePath
		if (cmd.getVirtualFilePath() == null) {
			// Without a client path the next sequence number yields a fresh generated path.
			long fileSeq = this.fileSequenceDao.getNextSequence();
			cmd.setVirtualFilePath(getVirtualFilePath(fileSeq));
		} else {
			String vfp = cmd.getVirtualFilePath();
			// Leading slashes are stripped so the path stays relative when appended to
			// filePoolPath: "//a/b.txt" becomes "a/b.txt".
			while (vfp.startsWith("/")) {
				vfp = vfp.substring(1);
			}
			// A path with any ".." segment, such as "a/../x", is rejected before any record or
			// file is touched.
			if (Arrays.asList(parseVirtualFilePath(vfp)).contains("..")) {
				throw new IllegalArgumentException("The virtualFilePath leaves the filePoolPath, virtualFilePath=[" + vfp + "].");
			}
			// The normalized path is written back into the command, so every later step and the
			// returned FileInfo use it.
			cmd.setVirtualFilePath(vfp);	
		}
		// if had the file, delete it
		FileList fileList = this.fileListDao.get(cmd.getVirtualFilePath());
		if (fileList != null) {
			// An existing record for the path is deleted and a new one added, so an upload to the
			// same path starts from a fresh record.
			this.fileListDao.delete(fileList);
		}
		
		// insert a new fileList
		fileList = new FileList();
		fileList.setVirtualFilePath(cmd.getVirtualFilePath());
		fileList.setCreateTime(new Date());
		fileList.setDeleteAfterRead(cmd.isDeleteAfterRead());
		fileList.setExpiredTime(cmd.getExpiredTime());
		// Status "0" means the upload is not finished; openFile refuses the record until onUpload
		// sets "1".
		fileList.setStatus("0");
		fileList.setContentType(cmd.getContentType());
		fileList.setFileName(cmd.getFileName());
		fileList.setIp(cmd.getIp());
		// 如果 fileName & contentType 沒有設定 / virtualFilePath 不是動態產生的格式, 則試著解析出適當的 fileName & contentType
		if (fileList.getFileName() == null && !fileList.getVirtualFilePath().startsWith(DYNAMIC_FILE_PATH_PREFIX)) {
			String vfp = fileList.getVirtualFilePath();
			// A client path "docs/report.pdf" yields the name "report.pdf"; a path without a slash
			// is used whole.
			fileList.setFileName(vfp.substring(vfp.lastIndexOf("/") + 1));
		}
		if (fileList.getContentType() == null && fileList.getFileName() != null) {
			// The type is looked up from the file name only when the client sent none; with no
			// name it stays null.
			fileList.setContentType(MIMETypeUtil.MIMETypeForFileName(fileList.getFileName()));	
		}
		// A positive time to live, in milliseconds, replaces any explicit expiredTime: 60000 means
		// one minute after this call.
		if (cmd.getTimeToLive() > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(cal.getTimeInMillis() + cmd.getTimeToLive());
			fileList.setExpiredTime(cal.getTime());
		}
		this.fileListDao.add(fileList);
		
		// create the file
		String[] paths = parseVirtualFilePath(fileList.getVirtualFilePath());
		// Creates each missing parent directory one level at a time. For .lorbeto/00/00/01/23/45,
		// directories .lorbeto through 23 are made, and 45 is the file.
		StringBuffer path = new StringBuffer(this.filePoolPath);
		for (int i = 0; i < paths.length - 1; i++) {
			path.append("/");
			path.append(paths[i]);
			
			File f = new File(path.toString());
			if (!f.exists()) {
				f.mkdir();
			}
		}
		
		path.append("/");
		path.append(paths[paths.length - 1]);
		
		File f = new File(path.toString());
		// 如果 file 已經存在時則先刪除掉
		if (f.exists()) {
			f.delete();
		}
		InternalFileHandler fh = new InternalFileHandler();
		// prepare the FileInfo
		FileInfo fInfo = new FileInfo();
		// The FileInfo is filled from the stored record, so callers see the final path, including
		// a generated one the client never sent.
		BeanUtils.copyProperties(fileList, fInfo);
		fh.setFileInfo(fInfo);
		
		try {
			// Open failures are rethrown unchecked, so inside the protocol handler they reach
			// exceptionCaught, which closes the connection.
			fh.setOut(new FileOutputStream(f));
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return fh;
	}
	
	public void deleteFile(String virtualFilePath) {
		FileList fileList = this.fileListDao.get(virtualFilePath);
		// An unknown path or one already at status "2" returns without effect, so repeated deletes
		// change nothing.
		if (fileList == null || fileList.getStatus().equals("2")) {
			return;
		}
		File file = getFile(virtualFilePath);
		file.delete();
		
		fileList.setStatus("2");
		this.fileListDao.update(fileList);
	}
	
	/**
	 * Appends the virtual path to the pool root as given; paths stored by openFileForWrite have no
	 * leading slash.
	 */
	private File getFile(String vfp) {
		StringBuffer path = new StringBuffer(this.filePoolPath);
		path.append("/");
		path.append(vfp);
		return new File(path.toString());
	}
	
	/**
	 * Same lookup as openFile, but returns the record itself and ignores its status.
	 */
	public FileList getFileList(String vfp) 
			throws NotFoundFileException {
		FileList fileList = this.fileListDao.get(vfp);
		if (fileList == null) {
			throw new NotFoundFileException("Not found the fileList, virtualFilePath=[" + vfp + "].");
		}
		return fileList;
	}
	
	public InternalFileHandler openFile(String virtualFilePath) 
			throws NotFoundFileException {
		FileList fileList = this.fileListDao.get(virtualFilePath);
		if (fileList == null) {
			throw new NotFoundFileException("Not found the fileList, virtualFilePath=[" + virtualFilePath + "].");
		}
		// Only status "1", set by onUpload, is readable, so a file still uploading or deleted is
		// reported as not found.
		if (!fileList.getStatus().equals("1")) {
			throw new NotFoundFileException("Incorrected fileList status, status=[" + fileList.getStatus() + "], virtualFilePath=[" + virtualFilePath + "].");
		}
		
		File file = getFile(virtualFilePath);
		InternalFileHandler fh = new InternalFileHandler();
		// prepare the FileInfo
		FileInfo fInfo = new FileInfo();
		BeanUtils.copyProperties(fileList, fInfo);
		fh.setFileInfo(fInfo);
		
		try {
			// A record whose file is gone from disk is also reported as not found.
			fh.setIn(new FileInputStream(file));
		} catch (IOException e) {
			throw new NotFoundFileException(
					"Not found the file, virtualFilePath=[" + virtualFilePath + "].", e);
		}
		return fh;
	}
	
	public void onAfterRead(String virtualFilePath) {
		FileList fileList = this.fileListDao.load(virtualFilePath);
		// Called after the last block of a GET was read; a delete-after-read file is removed and
		// marked "2", so a second GET reports not found.
		if (fileList.isDeleteAfterRead()) {
			File file = getFile(virtualFilePath);
			file.delete();
			
			fileList.setStatus("2");
			this.fileListDao.update(fileList);
		}
	}
	
	public void onUpload(String virtualFilePath) {
		// Marks the upload complete. The upload time is when the connection ended, not when the
		// write was opened.
		FileList fileList = this.fileListDao.load(virtualFilePath);
		fileList.setUploadTime(new Date());
		fileList.setStatus("1");
		this.fileListDao.update(fileList);
	}
	public String getFilePoolPath() {
		return filePoolPath;
	}

	public void setFilePoolPath(String filePoolPath) {
		this.filePoolPath = filePoolPath;
	}
	
	public FileListDao getFileListDao() {
		return fileListDao;
	}
	
	@Autowired
	public void setFileListDao(
			@Qualifier(value="lorbeto.FileListDao") FileListDao fileListDao) {
		this.fileListDao = fileListDao;
	}

	public FileSequenceDao getFileSequenceDao() {
		return fileSequenceDao;
	}

	@Autowired
	public void setFileSequenceDao(
			@Qualifier(value="lorbeto.FileSequenceDao") FileSequenceDao fileSequenceDao) {
		this.fileSequenceDao = fileSequenceDao;
	}
	
}
