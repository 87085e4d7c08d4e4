/*
 * Unpacks bundled asset folders into the app's private data directory under /data/data/<package>.
 * releaseAssets copies the "bin" asset tree file by file, recreating its folders. It then writes
 * each "cfg" asset to disk and unzips Cfg.zip and Lang.zip inside the cfg directory.
 * releaseUpdateFile does the same write-then-unzip for every file under "flashUpdate". Errors are
 * printed and swallowed, so callers get no failure signal.
 */
package cn.com.eldador.Utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyer 
{
    //复制asset
    public static void releaseAssets(Context context)
    {
    	releaseBin(context);
        releaseCfg(context);
    }
    
    private static void releaseBin(Context context)
    {  
    	String ASSETS_NAME = "bin";
    	// The target folder mirrors the asset folder name, so asset bin/x ends up at
    	// /data/data/<package>/bin/x.
    	String saveDirName = "/data/data/" + context.getPackageName() + "/bin";
		copyAssetsFiles(context, ASSETS_NAME, saveDirName);
    }
    
    private static void releaseCfg(Context context) 
    {
    	String ASSETS_NAME = "cfg";
    	String saveDirName = "/data/data/" + context.getPackageName() + "/cfg";
    	AssetManager am = context.getAssets();
		try 
		{
			String[] names = am.list(ASSETS_NAME);
			for (String name : names)
			{
				InputStream is = am.open(ASSETS_NAME + "/" + name);
				// writeFile closes the asset stream itself, so it is not closed here.
				boolean ret = writeFile(name, saveDirName, is);
				if(ret)
				{
					// Only these two archive names get extracted. Each one gets its named
					// subfolder created first, and the archive is then unzipped into the cfg
					// directory itself. Any other cfg file is just copied.
					if(name.equals("Cfg.zip"))
					{
						File file = new File(saveDirName + "/Cfg");
						if (!file.exists()) 
						{
							file.mkdir();
						}
						ThirdZipUtils.unzip(saveDirName + File.separator + name,  saveDirName);
					}
					else if(name.equals("Lang.zip"))
					{
						File file = new File(saveDirName + "/Lang");
						if (!file.exists()) 
						{
							file.mkdir();
						}
						ThirdZipUtils.unzip(saveDirName + File.separator + name,  saveDirName);
					}
				}
			}
		} 
		catch (Exception e)
            {
			e.printStackTrace();
		}
    }

	private static void releaseUpdateFile(Context context)
	{
		String ASSETS_NAME = "flashUpdate";
		String saveDirName = "/data/data/" + context.getPackageName() + "/flashUpdate";
		AssetManager am = context.getAssets();
		try
		{
			String[] names = am.list(ASSETS_NAME);
			for (String name : names)
			{
				InputStream is = am.open(ASSETS_NAME + "/" + name);
				boolean ret = writeFile(name, saveDirName, is);
				// Every file written from flashUpdate is treated as a zip archive and extracted
				// into the flashUpdate directory once the FlashUpdate subfolder exists.
				if(ret)
				{
					File file = new File(saveDirName + "/FlashUpdate");
					if (!file.exists())
					{
						file.mkdir();
					}
					ThirdZipUtils.unzip(saveDirName + File.separator + name,  saveDirName);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
     
    /**
     * Walks the asset tree recursively. A path whose listing is empty is treated as a file and
     * streamed to mSavePath. For example, ("bin", ".../bin") with asset bin/tool recurses to
     * ("bin/tool", ".../bin/tool").
     */
    public  static void copyAssetsFiles(Context context,String mAssetsPath,String mSavePath)
    {

        try {
	        String[] files = context.getAssets().list(mAssetsPath);
	 
	        if(files.length > 0){//如果是目录
	            for (String file : files) {//递归获取目录中的文件
	                String newAssetsPath; //文件的路径
	                // An empty or "/" root means top-level assets, so the child name is used
	                // without a prefix. This avoids producing a leading slash.
	                if(mAssetsPath != null && !"".equals(mAssetsPath) && !"/".equals(mAssetsPath)){
	                    if(mAssetsPath.endsWith("/")){
	                        newAssetsPath = mAssetsPath + file;
	                    }else{
	                        newAssetsPath = mAssetsPath + "/" + file;
	                    }
	                }else{
	                    newAssetsPath = file;
	                }
	                copyAssetsFiles(context,newAssetsPath,mSavePath+"/"+file);
	            }
        	} else{//如果是文件
		            File file = new File(mSavePath);
			    // Parent folders are created first so that the FileOutputStream below can open the
			    // file.
			    file.getParentFile().mkdirs();
		            InputStream is = context.getAssets().open(mAssetsPath);
		            FileOutputStream fos = new FileOutputStream(new File(mSavePath));
		            byte[] buffer = new byte[400000];
		            int byteCount=0;
		            while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
		                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
		            }
		            fos.flush();//刷新缓冲区
		            fos.close();
		            is.close();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	/** 
     * 将输入流写出到指定目录下的文件
     * @param fileName 文件名称
     * @param savePath 保存目录
     * @param in 输入流
     * @return 写出成功返回true
     * @throws IOException 
     */  
    private static boolean writeFile(String fileName, String savePath, InputStream in) throws IOException {  
        // Only a FileNotFoundException yields false. Other IOExceptions propagate to the caller,
        // which in this class catches them as Exception.
        boolean bRet = true;
		try {
			File mSaveFile = new File(savePath);
			if(!mSaveFile.exists()){
				mSaveFile.mkdirs();
			}
			String local_file = savePath + "/" + fileName;
			File localFile = new File(local_file);
			if(localFile.exists()){
				// Any old file is removed so that the append-mode stream below starts from an
				// empty file rather than adding to stale content.
				localFile.delete();
			}
			localFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(localFile, true);
			byte[] buf = new byte[400000];
			int size = 0;
			while ((size = in.read(buf)) != -1){
				fos.write(buf, 0, size);
			}
			// The input stream is closed here, so it belongs to this method once it is passed in.
			in.close();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
            e.printStackTrace();
            bRet = false;
		}
		return bRet;
    }
}
