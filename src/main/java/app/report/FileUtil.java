/*
 * Copies, appends, moves and deletes files named by a FileLocation's directory and name, moving
 * bytes with FileChannel transfers. A move checks both locations with FileValidator, copies
 * through copyFileTo, and removes the source only after that copy returns true. Each copy or
 * append opens its own channels and closes both in a finally block, and failures come back as
 * false rather than as exceptions.
 */
package app.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class FileUtil
{
  public static boolean deleteFile(FileLocation fileLocation)
  {
    return new File(fileLocation.directory, fileLocation.name).delete();
  }
  
  /**
   * Returns false and touches neither file when either validator rejects the pair. Otherwise true
   * means the copy succeeded and the source was then deleted.
   */
  public static boolean moveFile(FileLocation fileLocationSrc, FileLocation fileLocationDst)
  {
    if (!FileValidator.canMove(fileLocationSrc, fileLocationDst)) {
      return false;
    }
    if (!FileValidator.checkPaths(fileLocationSrc.directory, fileLocationSrc.name, fileLocationDst.directory, fileLocationDst.name)) {
      return false;
    }
    // Copy first, remove the source only once the copy succeeded
    boolean copied = copyFileTo(fileLocationSrc, fileLocationDst);
    return copied ? deleteFile(fileLocationSrc) : copied;
  }
  
  public static boolean copyFile(File fileSrc, File fileDst)
  {
    FileChannel srcChannel = null;
    FileChannel dstChannel = null;
    try
    {
      // An existing destination is removed and recreated empty, so the transfer from position 0
      // replaces it. A destination with no parent makes getParentFile return null, and the
      // resulting exception is caught and returned as false.
      fileDst.getParentFile().mkdirs();
      fileDst.delete();
      fileDst.createNewFile();
      srcChannel = new FileInputStream(fileSrc).getChannel();
      dstChannel = new FileOutputStream(fileDst).getChannel();
      dstChannel.transferFrom(srcChannel, 0L, srcChannel.size());
      return true;
    }
    catch (Exception e)
    {
      Logger.log(6, "FileProcessor", "Copy file failed. " + e.getMessage());
      return false;
    }
    finally
    {
      IoUtil.closeQuietly(srcChannel);
      IoUtil.closeQuietly(dstChannel);
    }
  }
  
  public static boolean appendFile(FileLocation fileLocationDst, FileLocation fileLocationSrc)
  {
    FileChannel srcChannel = null;
    FileChannel dstChannel = null;
    try
    {
      File dstFile = new File(fileLocationDst.directory, fileLocationDst.name);
      File srcFile = new File(fileLocationSrc.directory, fileLocationSrc.name);
      srcChannel = new FileInputStream(srcFile).getChannel();
      dstChannel = new FileOutputStream(dstFile, true).getChannel();
      // Writing starts at the destination's current size, so a 100-byte destination and a 40-byte
      // source put the new bytes at positions 100 to 139. Errors here return false without
      // logging.
      dstChannel.transferFrom(srcChannel, dstChannel.size(), srcChannel.size());
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      IoUtil.closeQuietly(srcChannel);
      IoUtil.closeQuietly(dstChannel);
    }
  }
  
  private static boolean copyFileTo(FileLocation fileLocationSrc, FileLocation fileLocationDst)
  {
    FileChannel srcChannel = null;
    FileChannel dstChannel = null;
    try
    {
      File srcFile = new File(fileLocationSrc.directory, fileLocationSrc.name);
      File dstFile = new File(fileLocationDst.directory, fileLocationDst.name);
      dstFile.getParentFile().mkdirs();
      dstFile.delete();
      srcChannel = new FileInputStream(srcFile).getChannel();
      dstChannel = new FileOutputStream(dstFile).getChannel();
      dstChannel.transferFrom(srcChannel, 0L, srcChannel.size());
      return true;
    }
    catch (Exception e)
    {
      Logger.log(6, "FileProcessor", "Copy file failed. " + e.getMessage());
      return false;
    }
    finally
    {
      IoUtil.closeQuietly(srcChannel);
      IoUtil.closeQuietly(dstChannel);
    }
  }
}
