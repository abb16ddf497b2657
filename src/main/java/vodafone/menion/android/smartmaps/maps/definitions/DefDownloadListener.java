package vodafone.menion.android.smartmaps.maps.definitions;

import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

class DefDownloadListener implements ResponseListener {
	
	final OnlineMapManager manager;
	
	DefDownloadListener(OnlineMapManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onResponse(HttpRequest request) {
		try {
			// An empty or absent body leaves the cache and the list untouched. Otherwise the body
			// is cached before parsing, the parse replaces the list only when it succeeds, then
			// the online cache folder is emptied.
			if (request.getBody() != null &&
					request.getBody().length > 0) {
				FileUtils.saveBytes2(FileUtils.rootDirectory + "cache/map/" + OnlineMapManager.cacheFileName,
						request.getBody());
				manager.parseMapDefinitions2(new String(request.getBody()), false);
				FileUtils.deleteFolderContents(FileUtils.rootDirectory + "cache/map/online/", true);
			}
		} catch (Exception e) {
			Logger.warn("FileMapPsTypeOnlineManager", "downloadDefFile() " + e);
		}
	}
}
