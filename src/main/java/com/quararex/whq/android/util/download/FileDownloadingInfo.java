/*
 * Holds the URL, save path and running byte counts of one download. The counts are volatile
 * because the download thread writes them while callbacks read them on the main thread. The
 * package-private setters keep writes inside this package.
 */
package com.quararex.whq.android.util.download;

import java.io.Serializable;

/**
 * 一个文件下载的进度信息
 */
public class FileDownloadingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 下载地址 */
	private final String downloadUrl;
	/** 下载完成后的保存路径 */
	private final String localSaveFilePath;
	/** 文件总字节数，服务器没有给出长度时为 -1 */
	private volatile long totalLength = -1;
	/** 已下载字节数（包括之前断点续传已下载的部分） */
	private volatile long downloadedLength = 0;

	public FileDownloadingInfo(String downloadUrl, String localSaveFilePath) {
		this.downloadUrl = downloadUrl;
		this.localSaveFilePath = localSaveFilePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getLocalSaveFilePath() {
		return localSaveFilePath;
	}

	public long getTotalLength() {
		return totalLength;
	}

	void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	void setDownloadedLength(long downloadedLength) {
		this.downloadedLength = downloadedLength;
	}

	/**
	 * 下载百分比 0-100，总长度未知时为 -1。
	 */
	public int getPercent() {
		if (totalLength <= 0) {
			return -1;
		}
		// Integer division truncates, so 999 of 1,000 bytes gives 99. min caps the result at 100
		// in case more bytes arrive than the announced total.
		return (int) Math.min(100, downloadedLength * 100 / totalLength);
	}

	@Override
	public String toString() {
		return "FileDownloadingInfo{downloadUrl='" + downloadUrl + "', localSaveFilePath='"
				+ localSaveFilePath + "', totalLength=" + totalLength + ", downloadedLength="
				+ downloadedLength + "}";
	}
}
