package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	private static File newFolder;

	/**
	 * The renameTo result is ignored, so a failed rename is silent.
	 */
	public static void renameFile(String fromtext, String totext){
		try{    		
			File from = new File(fromtext);
			File to = new File(totext); 			
			if(from.exists())
				from.renameTo(to); 
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the app cache dir when external storage is not mounted; the chosen folder is
	 * kept in the static newFolder.
	 */
	public static void createNewFolder(Context context, String folder){
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			newFolder = new File(android.os.Environment.getExternalStorageDirectory(),
					folder);
		else
			newFolder = context.getCacheDir();

		if (!newFolder.exists())
			newFolder.mkdirs();
	}

	/**
	 * unzip a zip file from external storage into the app files folder
	 * (if isItem) or into external storage
	 * @param fileName
	 * @param fileLocationToUnZip
	 * @param context
	 * @param isItem
	 * @throws IOException when the zip cannot be read or an entry cannot be written
	 */
	public static void unzipFile(String fileName, String fileLocationToUnZip,
			Context context, boolean isItem) throws IOException{
		try {
			String zipFileName=Environment.getExternalStorageDirectory()+fileName;
			String folderToUnzip;
			if(isItem)
				folderToUnzip=context.getFilesDir().toString()+fileLocationToUnZip;
			else
				folderToUnzip=Environment.getExternalStorageDirectory()+fileLocationToUnZip;

			FileInputStream fin = new FileInputStream(zipFileName);
			try (ZipInputStream zin = new ZipInputStream(fin)) {
				ZipEntry ze = null;			
				int c;			
				while ((ze = zin.getNextEntry()) != null) {
					// skip entries whose path leads outside the target folder
					if(!isInsideFolder(folderToUnzip, ze.getName())) {
						zin.closeEntry();
						continue;
					}
					if(ze.isDirectory()) {
						dirChecker(folderToUnzip, ze.getName());
					} else {
						File f=new File(folderToUnzip + ze.getName());					
						File f1 = new File(f.getParent());
						f1.mkdirs();
						try (FileOutputStream fout = new FileOutputStream(folderToUnzip + ze.getName())) {
							// streamCopy reads to the end of the entry, so the byte loop below finds -1 at
							// once.
							streamCopy(zin, fout);
							while ((c = zin.read()) != -1) {
								fout.write(c);
							}									
							zin.closeEntry();
						}
					}

				}
			}
		} catch (UTFDataFormatException e) {
			Log.e("Decompress", "UTFDataFormatException", e);
			throw e;
		} catch (Exception e) {
			Log.e("Decompress", "Exception", e);
			throw new IOException(e);
		}

	}

	/**
	 * Folder must end with a separator for folder + entryName to form a child path; both sides are
	 * canonicalized so ".." and links are resolved before the prefix check.
	 */
	private static boolean isInsideFolder(String folder, String entryName) throws IOException {
		String base = new File(folder).getCanonicalPath() + File.separator;
		return new File(folder + entryName).getCanonicalPath().startsWith(base);
	}

	/**
	 * Closes each stream that is open; a null one is skipped and an error on close only logged.
	 */
	public static void close(Closeable... streams) {
		for (Closeable stream : streams) {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void streamCopy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[32768];
		while (true) {
			int readCount = in.read(buffer);
			if (readCount == -1) {
				break;
			}
			out.write(buffer, 0, readCount);
		}
	}

	private static void dirChecker(String fileLocationToUnZip, String dir) {
		File f = new File(fileLocationToUnZip + dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}

}
