/*
 * Reads text files or uploaded bytes into strings or string lists, copies and concatenates files,
 * and creates and checks directories. Paths go through formatFilePathSpliter first, which turns
 * backslashes into forward slashes, so the name, path, copy and merge methods all split and join
 * on "/". copyFile checks the source and target directory, then reuses mergeFilesToOneFile with a
 * one-element list, which streams each source through addFileToFileSteam into one shared output
 * stream. Text is decoded with the platform default charset throughout.
 */
package com.ralvafen.pub.uic.migration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FileManager {
	final String filePathSpliterOld = "\\";
	final String filePathSpliterNew = "/";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Written between page JSON texts when pages are exported, and used by readTextFileToStrList
	 * to split an uploaded file back into one string per page, so export and import must share
	 * this value.
	 */
	public final static String jsonPageSpliter = "<br>---page json spliter---<br>";
	
    /**
     * Returns null for null input; otherwise decodes the bytes through a ByteArrayOutputStream.
     */
    public String readTextFileToStr(byte[] bytes) throws Exception {
        if (bytes != null) {
        	ByteArrayOutputStream bais =new ByteArrayOutputStream();
        	bais.write(bytes);
            String strText = bais.toString();
            bais.reset();
            bais.close();
            bais = null;
            return strText;
        } else {
            return null;
        }
    }
    
    public List<String> readTextFileToStrList(byte[] bytes, String strSpliter) throws Exception {
    	String content = readTextFileToStr(bytes);
    	// The separator is used as a regular expression, and String.split drops trailing empty
    	// strings, so a marker segment is appended and then left out by the loop to keep empty
    	// pieces at the end. Example with separator S: "a" + S becomes "a" S S "**" S, which
    	// splits into ["a", "", "**"], giving ["a", ""].
    	content = content + strSpliter + "**" + strSpliter;
    	String[] strs = content.split(strSpliter);
    	List<String> strList = new ArrayList<String>();
    	for(int i=0;i<strs.length-1;i++) {
    		strList.add(strs[i]);
    	}
		return strList;
    }
    
    /**
     * Reads the whole file in 1024-byte chunks and returns null for a blank name or on any
     * failure, after printing the stack trace. Closing a ByteArrayOutputStream has no effect, so
     * the returned stream still holds the bytes.
     */
    public ByteArrayOutputStream readTextFileToByteArrayStream(String fileFullName) {
    	if(fileFullName == null || "".equals(fileFullName)) return null;
    	FileInputStream input = null;
    	try {
    		input = new FileInputStream(new File(fileFullName));
    		ByteArrayOutputStream output = new ByteArrayOutputStream();
    		byte[] b = new byte[1024];
    		int len = -1;
    		while ((len = input.read(b)) != -1) {
    			output.write(b, 0, len);
    		}
    		output.flush();
    		output.close();
    		input.close();
    		
    		return output;
    	} catch (Exception e) {
    		e.printStackTrace();
    		if (input != null) {
    			try { input.close(); } catch (IOException ex) { }
    		}
    	}
		return null;
    }
    
    public String readTextFileToStr(String fileFullName) throws Exception {
    	ByteArrayOutputStream bais = readTextFileToByteArrayStream(fileFullName);
        if (bais != null) {
            String strText = bais.toString();
            bais = null;
            return strText;
        } else {
            return null;
        }
    }    
    
    public String readTextFileToStr(ByteArrayOutputStream bais) throws Exception {
        if (bais != null) {
            String strText = bais.toString();
            return strText;
        } else {
            return null;
        }
    }
	
	/**
	 * Splits the target into directory and name, e.g. "C:\out\a.txt" gives "C:/out" and "a.txt".
	 */
	public boolean copyFile(String absoluteSrcFilePathName, String absoluteTargetFilePathName) throws Exception {
		String filePath = getFilePath(absoluteTargetFilePathName);
		String fileName = getFileName(absoluteTargetFilePathName);
		return copyFile(absoluteSrcFilePathName, filePath, fileName);
	}
	
	/**
	 * Returns false when the source is not a regular file, or when the directory is missing and
	 * cannot be created; failures during the copy itself are thrown, not returned as false.
	 */
	public boolean copyFile(String absoluteSrcFilePathName, String absoluteTargetDirPath, String fileName) throws Exception {
		if(!checkFileExistent(absoluteSrcFilePathName)) return false;
		
		if(!checkPathExistent(absoluteTargetDirPath) && !createDir(absoluteTargetDirPath)) return false;
		
		List<String> fileNames = new ArrayList<String>(); fileNames.add(absoluteSrcFilePathName);
		
		mergeFilesToOneFile(fileNames, absoluteTargetDirPath + filePathSpliterNew + fileName);
		
		return true;
		
	}
	
	/**
	 * FileOutputStream replaces any existing target content, then the sources are appended in list
	 * order; an empty list leaves an empty target file. The stream is closed in the finally block
	 * even when a source fails.
	 */
	public void mergeFilesToOneFile(List<String> srcFullFileNames, String targetFullFileName) throws Exception {
		if (srcFullFileNames == null || StringUtils.isBlank(targetFullFileName)) {
			throw new Exception("Source file name or target file name is not given.");
		}
		
		FileOutputStream out = null;
		try {
			// 创建文件输出流
			String destFile = formatFilePathSpliter(targetFullFileName);
			out = new FileOutputStream(destFile);
			for (int i = 0; i < srcFullFileNames.size(); i++) {
				addFileToFileSteam(srcFullFileNames.get(i), out);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				throw ex;
			}
		}
		
	}
	
	/**
	 * Copies with a 100 KB buffer and closes only the input; the output stays open and belongs to
	 * the caller, which lets several sources be appended to it.
	 */
	public void addFileToFileSteam(String srcFullFileName, FileOutputStream out) throws Exception {
		if (StringUtils.isBlank(srcFullFileName) || out == null) {
			throw new Exception("Source file name or target file stream is not given.");
		}
		String sourceFile = formatFilePathSpliter(srcFullFileName);
		FileInputStream in = null;
		try {
			byte[] buffer = new byte[1024 * 100];
			in = new FileInputStream(sourceFile);
			int num = 0;
			while ((num = in.read(buffer)) != -1) {
				out.write(buffer, 0, num);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				throw ex;
			}
		}
	}	
	
	/**
	 * mkdirs also creates missing parents; the result is whether the directory exists afterwards,
	 * so one that already exists gives true.
	 */
	public boolean createDir(String dirPathSrc) {
		String dirPath = formatFilePathSpliter(dirPathSrc);
		if(StringUtils.isBlank(dirPath)) return false;
		
    	if(!this.checkPathExistent(dirPath))
    	{
    		File syspath;
    		syspath=new File(dirPath);
    		syspath.mkdirs();
    	}
		return this.checkPathExistent(dirPath);
	}
	
    public boolean checkPathExistent(String absolutePath) {
    	if(StringUtils.isBlank(absolutePath)) return false; 
		File file = new File(absolutePath);
		if (file.exists() && file.isDirectory())
			return true;
		else
			return false;
    }
    
    public boolean checkFileExistent(String absolutePath) {
    	if(StringUtils.isBlank(absolutePath)) return false; 
		File file = new File(absolutePath);
		if (file.exists() && file.isFile())
			return true;
		else
			return false;
    }	
	
	/**
	 * Returns "" for a blank name or one with no separator; otherwise the part after the last "/",
	 * e.g. "a\b\c.txt" gives "c.txt" and "a/b/" gives "".
	 */
	public String getFileName(String fileFullName) throws Exception {
		try {
			if(!StringUtils.isNotBlank(fileFullName)) return "";
			fileFullName = formatFilePathSpliter(fileFullName);
			if (fileFullName.indexOf(this.filePathSpliterNew) == -1) return "";
			return StringUtils.substringAfterLast(fileFullName,
					this.filePathSpliterNew);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * StringUtils.substringBeforeLast returns the whole string when no "/" is present, so "c.txt"
	 * gives "c.txt", while "a/b/c.txt" gives "a/b".
	 */
	public String getFilePath(String fileFullName) {
		if(StringUtils.isNotBlank(fileFullName)){
			fileFullName = formatFilePathSpliter(fileFullName);
			return StringUtils.substringBeforeLast(fileFullName, this.filePathSpliterNew);
		}		
		return "";
	}
	
	/**
	 * Blank input, including null, is returned unchanged. Example: "a" plus two backslashes plus
	 * "b" becomes "a//b" and then "a/b".
	 */
	public String formatFilePathSpliter(String fileFullName) {
		if(StringUtils.isNotBlank(fileFullName)){
			fileFullName = StringUtils.replace(fileFullName, filePathSpliterOld, filePathSpliterNew);
			fileFullName = fileFullName.replaceAll("///", "/");
			fileFullName = fileFullName.replaceAll("//", "/");
		}
		return fileFullName;
	}	
	
}
