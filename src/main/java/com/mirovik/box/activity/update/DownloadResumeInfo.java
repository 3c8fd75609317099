/*
 * Records the progress of an update package download (bytes done, total size, file name, version)
 * and saves it to external storage by Java serialization so the download can be resumed. The three
 * files it touches are all named from m_version: the .info record, a partial .tmp file and the
 * final .apk. The version must therefore be set before saveResumeInfo or Finish is called. Finish
 * drops the record and turns the .tmp into the .apk.
 */
package com.mirovik.box.activity.update;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DownloadResumeInfo implements Serializable
{

    /**
     * Fixed so that a .info file written earlier still deserializes after the class changes;
     * changing the value makes existing records unreadable.
     */
    private static final long serialVersionUID = 5327862921231122377L;

    private int m_downloadedSize;

    private int m_fileSize;

    private String m_fileName;

    private String m_version;

    /**
     * Set once in the constructor and serialized with the other fields, so a restored record keeps
     * its original creation time; there is no setter.
     */
    private long m_gernerateTime;

    public DownloadResumeInfo()
    {
        m_gernerateTime = System.currentTimeMillis();
    }

    public void setFileName(String fileName)
    {
        m_fileName = fileName;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public void setVersion(String version)
    {
        m_version = version;
    }

    public String getVersion()
    {
        return m_version;
    }

    public void setFileSize(int fileSize)
    {
        m_fileSize = fileSize;
    }

    public int getFileSize()
    {
        return m_fileSize;
    }

    public long getGenerateTime()
    {
        return m_gernerateTime;
    }

    public void setDownloadedSize(int downloadedSize)
    {
        m_downloadedSize = downloadedSize;
    }

    public int getDownloadedSize()
    {
        return m_downloadedSize;
    }

    /**
     * Writes this whole object to the .info file, replacing any earlier record for the same
     * version. Any I/O failure returns false, and both streams are closed in finally either way,
     * with close errors only printed.
     */
    public boolean saveResumeInfo()
    {
        String path = Environment.getExternalStorageDirectory() + "/SDAccountKey_" + m_version + ".info";
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean success;

        try
        {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            success = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            success = false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            success = false;
        }
        finally
        {
            if (oos != null)
            {
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Deletes the .info record and renames the .tmp download to .apk, then returns a file Uri for
     * the .apk path whatever delete and rename return. Null comes back only if an exception is
     * thrown.
     */
    public Uri Finish()
    {
        try
        {
            String str_tmp_file = Environment.getExternalStorageDirectory() + "/SDAccountKey_" + m_version + ".tmp";
            String str_apk_file = Environment.getExternalStorageDirectory() + "/SDAccountKey_" + m_version + ".apk";
            String str_info_file = Environment.getExternalStorageDirectory() + "/SDAccountKey_" + m_version + ".info";

            File f_tmp = new File(str_tmp_file);
            File f_apk = new File(str_apk_file);
            File f_info = new File(str_info_file);

            f_info.delete();
            f_tmp.renameTo(f_apk);

            return Uri.fromFile(f_apk);

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return null;
    }

}
