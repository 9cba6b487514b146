package com.fenmelin.gamepack;

import android.content.Context;

import archive.zip.DownloadDao;
import archive.zip.DownloadUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateResponseHandler implements ResultCallback {
	
	private final Runnable finishCallback;
	private final Context context;
	private final Runnable updateCallback;

	UpdateResponseHandler(Runnable finishCallback, Context context, Runnable updateCallback) {
		this.finishCallback = finishCallback;
		this.context = context;
		this.updateCallback = updateCallback;
	}

	@Override
	public void onResult(String result) {
		try {
			JSONObject object = null;
			String remoteVersionCode = null;
			int remoteCode = 0;
			try {
				object = new JSONObject(result);
				remoteVersionCode = "" + object.get("versioncode");
				remoteCode = Integer.parseInt(remoteVersionCode);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			try {
				JSONArray attachs = object.getJSONArray("attach");
				int attachSize = attachs.length();
				JSONObject itemObject = null;
				String dataUrl = null;
				for(int i=0; i<attachSize; i++) {
					try {
						itemObject = attachs.getJSONObject(i);
						dataUrl = itemObject.getString("url");
						if(dataUrl != null && dataUrl.length() > 0) {
							String oldDataUrl = GamePackPreferences.getDataUrl(context);
							long dataId = Long.parseLong(""+itemObject.get("aid"));
							GamePackPreferences.setDataId(context, dataId);
							if(GamePackPreferences.getDataId(context) != GameAppUtils.getDataId(context) 
									|| GameAppUtils.getVersionCode(context) < remoteCode) {
								GamePackPreferences.setNewVersionCode(this.context, remoteCode);
								GamePackPreferences.setDataUrl(this.context, null);
								
								GamePackPreferences.setNewVersionUrl(this.context, object.getString("file"));
								GamePackPreferences.setNewVersionName(this.context, object.getString("version"));
								if(oldDataUrl != null && !oldDataUrl.endsWith(dataUrl) && !GamePackPreferences.isReady(this.context)) {
									DownloadDao.deleteByUrl(this.context, oldDataUrl);
									String dir = DownloadUtil.getSavedPath(this.context, oldDataUrl);
									if(dir != null) {
										new File(dir).delete();
									}
								}
								
								if(updateCallback != null) {
									updateCallback.run();
								}
								return;
							} else {
								GamePackPreferences.setDataUrl(this.context, dataUrl);
							}
							
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(remoteCode > GameAppUtils.getVersionCode(context)) {
					GamePackPreferences.setNewVersionUrl(this.context, object.getString("file"));
					GamePackPreferences.setNewVersionName(this.context, object.getString("version"));
					if(updateCallback != null) {
						updateCallback.run();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if(finishCallback != null) {
				finishCallback.run();
			}
		}
	}
}
