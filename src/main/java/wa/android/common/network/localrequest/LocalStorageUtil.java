package wa.android.common.network.localrequest;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.network.WAParameter;
import wa.android.common.network.WAParameterStr;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.FileUtil;

public class LocalStorageUtil {
	/**
	 * The URL appears only as its String.hashCode, which can be negative (a segment such as -123),
	 * and the user name is appended as raw path text.
	 */
	private static File getRootFiles(Context context){
		String url = SavedLoginConfig.getInstance(context).getUrl();
		String userName = SavedLoginConfig.getInstance(context).getUserName();
		return new File(context.getFilesDir(),new StringBuilder().append(url.hashCode()).append(File.separatorChar).append(userName).toString());
	}
	
	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
	 * separator makes base itself fail, and also a sibling such as root2 when base is root. Any
	 * IOException counts as outside.
	 */
	private static boolean isInside(File base, File file){
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Each map needs an actionType string naming the subfolder and a responseData value, which
	 * savedata flattens into files; maps whose folder would fall outside the root are skipped.
	 */
	public static void saveData(Context context,List<Map> value){
		File file = getRootFiles(context);
		for(Map map:value){
			String key = (String) map.get("actionType");
			File actionFile = new File(file,key);
			if(!isInside(file, actionFile)){
				continue;
			}
			savedata(actionFile,"",map.get("responseData"));
		}
		
	}
	/**
	 * Writes json to root/ActionType/filename, overwriting any old content, but only when both
	 * levels stay inside their parents; the json is returned whether or not it was written.
	 */
	public static String savaJson(Context context,String ActionType,String filename,String json){
		File rootFile = getRootFiles(context);
		File actionFile = new File(rootFile,ActionType);
		File dataFile = new File(actionFile,filename);
		if(isInside(rootFile, actionFile) && isInside(actionFile, dataFile)){
			FileUtil.writeFile(dataFile, json, false);
		}
		return json;
	}
	/**
	 * Flattens nested lists and maps into files directly under file. Each String leaf is written
	 * to a file named by joining the map keys on its path with no separator: {a:{b:"x"}} writes
	 * file ab containing x. Lists add nothing to the name, so list elements with the same keys
	 * write to the same file, and the last one wins. Values that are neither strings, maps nor
	 * lists are ignored.
	 */
	static void savedata(File file,String key,Object object){
		if(object instanceof List){
			for(Object obj:(List)object){
				savedata(file, key, obj);
			}
		}else if(object instanceof Map){
			Set<String> keys = ((Map)object).keySet();
			for(String k:keys){
				Object o = ((Map)object).get(k);
				key = new StringBuilder().append(key).append(k).toString();
				if(o instanceof String){
					File dataFile = new File(file,key);
					if(isInside(file, dataFile)){
						FileUtil.writeFile(dataFile, (String) o, false);
						Log.i(LocalStorageUtil.class.getSimpleName(), new StringBuilder().append(dataFile.getAbsolutePath()).append("  success!").toString());
					}
				}else{
					savedata(file, key, o);
				}
				// Cuts k back off so the next sibling key starts from the parent's prefix;
				// lastIndexOf matters when k also occurs in the prefix: key ab with k b becomes a.
				int lastIndexOfK = key.lastIndexOf(k);
				key = key.substring(0, lastIndexOfK);
			}
		}
	}
	
	/**
	 * Returns, in order, the text of each name's file under root/actionType. Names that fall
	 * outside the root, files read as null and read errors are skipped, so the list can be shorter
	 * than key or empty.
	 */
	public static ArrayList<String> getData(Context context,String actionType,ArrayList<String> key){
		ArrayList<String> result = new ArrayList<String>();
		File rootFile = getRootFiles(context);
		for(String filename:key){
			// The leading separator does not escape rootFile: new File(parent, child) treats an
			// absolute child as relative to the parent.
			File file = new File(rootFile,new StringBuilder().append(File.separatorChar).append(actionType).append(File.separatorChar).append(filename).toString());
			if(!isInside(rootFile, file)){
				continue;
			}
			try{
				if(FileUtil.readFromFile(file)!=null){
					String str = new String(FileUtil.readFromFile(file));				
					result.add(str);	
				}				
			}catch (IOException e) {
				e.printStackTrace();
			}
		}	
		return result;
	}
	
	/**
	 * Maps an action to the cache file names its response lives under. Which parameter keys are
	 * used, and how the name is built, depends on the action type. Any other type gets the
	 * placeholder name -----.
	 */
	public static ArrayList<String> getFileName(WAReqActionVO action){
		String actionType = action.getActiontype();
		ArrayList<String> filename = new ArrayList<String>();
		List<WAParameter> list = action.getParams();
		if(actionType.equals(Constants.ACTION_TYPE_GETREFERINVENTORYVALUES)||actionType.equals(Constants.ACTION_TYPE_GETREFERINVENTORYCLASSVALUES)){
			String startline="";
			for(WAParameter parameter:list){
				if(parameter.key.equals("startline")){
					startline = ((WAParameterStr)parameter).value;					
				}
			}
			filename.add(generateFileName(startline));
		}else if(actionType.equals(Constants.ACTION_TYPE_GETREFERVALUES)){
			String startline = "",referto="";
			for(WAParameter parameter:list){
				if(parameter.key.equals("referto")){
					referto = ((WAParameterStr)parameter).value;
				}else if(parameter.key.equals("startline")){
					startline = ((WAParameterStr)parameter).value;					
				}
			}
			// For example, referto dept and startline 20 give dept,20, and an empty startline
			// gives just dept.
			filename.add(generateFileName(referto,startline));
		}else if(actionType.equals(Constants.ACTION_TYPE_GETCFTEMPLATEATTRIBUTE)||actionType.equals(Constants.ACTION_TYPE_GETCFINITDATA)){
			String pkdoc = "",winid = "",functionCode = "";
			for(WAParameter parameter:list){
				if(parameter.key.equals("pkdoc")){
					pkdoc = ((WAParameterStr)parameter).value;
				}else if(parameter.key.equals("winid")){
					winid = ((WAParameterStr)parameter).value;
				}else if(parameter.key.equals("functioncode")){
					functionCode = ((WAParameterStr)parameter).value;
				}
			}
			// For example, pkdoc p1, an empty winid and functioncode f give p1,f.
			filename.add(generateFileName(pkdoc,winid,functionCode));
		}else if(actionType.equals(Constants.ACTION_TYPE_GETBATCHREFERRELATEDVALUES)){
			ArrayList<Object> al = new ArrayList<Object>();
		
			// Each item in refertoitemlist's value array yields one name: its relatedpathlist
			// sorted, then itemkey and pkvalue, joined by commas. For example, paths [b, a],
			// itemkey k and pkvalue 7 give a,b,k,7. Sorting makes the name independent of path
			// order.
			for(WAParameter parameter:list){
				if(parameter.key.equals("refertoitemlist")){
					JSONObject json = parameter.toJSONObject();
					JSONArray array_value;
					try {
						array_value = (JSONArray) json.get("value");
						for (int i = 0; i < array_value.length(); i++) {
							JSONObject params = array_value.getJSONObject(i);

							JSONArray patharray = (JSONArray) params
									.get("relatedpathlist");
							// al is reused for every item, so it is emptied first.
							al.clear();
							for (int j = 0; j < patharray.length(); j++) {
								al.add(patharray.get(j).toString());
							}
							String[] key = al
									.toArray(new String[patharray.length()]);
							// 按自然顺序排序路径
							Arrays.sort(key);
							filename.add(generateFileName(key,params.get("itemkey").toString(),params.get("pkvalue").toString()));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// One malformed item replaces every name collected so far with the single
						// placeholder -----.
						filename.clear();
						filename.add("-----");
					}
					
				}
			}
		}else if(actionType.equals(Constants.ACTION_TYPE_GETMONTHSCHEDULEINFO)||actionType.equals(Constants.ACTION_TYPE_GETEVENTLIST)){
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			// Only the first ten characters are kept, the yyyy-MM-dd part in the device's default
			// time zone, so the cache file changes each day.
			String todayDate = formatDate.format(date).substring(0, 10);
			filename.add(todayDate);
			
		}else{
			filename.add("-----");
		}
		
		
		return filename;
		
	}
	/**
	 * An empty path array gives dataNotExisted even when kv_path has values. Otherwise the first
	 * path is kept even if empty, and later empty entries in either array are skipped.
	 */
	private static String generateFileName(String[] path,String... kv_path){
		String filename = "dataNotExisted";
		if(path.length>0){
			filename =path[0];
			for(int i = 1;i<path.length;i++){
				if(path[i].length()>0){
					filename = new StringBuilder().append(filename).append(",").append(path[i]).toString();
				}
			
			}
			if(kv_path.length>0){
				for(int i=0;i<kv_path.length;i++){
					if(kv_path[i].length()>0){
						filename = new StringBuilder().append(filename).append(",").append(kv_path[i]).toString();
					}
				}
			}
		}
		return filename;
	}
	
	/**
	 * The first key is always kept, even if empty, so ("", "x") gives ",x". Later empty keys are
	 * skipped, and no keys at all give dataNotExisted.
	 */
	public static String generateFileName(String... key){
		String filename = "dataNotExisted";
		if(key.length>0){
			filename = key[0];
			for(int i = 1;i<key.length;i++){
				if(key[i].length()>0){
					filename = new StringBuilder().append(filename).append(",").append(key[i]).toString();
				}
			
			}
		}
		return filename;
	}
	
	/**
	 * True only if every named file exists under root/actionType; an empty list gives true. The
	 * first missing file stops the check. For getEventList that miss also deletes every cached
	 * file of that type.
	 */
	public static boolean isDataExist(Context context,String actionType,ArrayList<String> filename){
		boolean flag = true;
		File rootFile = getRootFiles(context);
		for(String name:filename){
			File file = new File(rootFile,new StringBuilder().append(File.separatorChar).append(actionType).append(File.separatorChar).append(name).toString());
			if(!file.exists()){
				flag = false;
				//事件列表特殊处理：缓存缺失时删除该类型的全部缓存文件
				if(actionType.equals("getEventList")){
					delFilesByActionType(context,actionType);
					}
				break;				
			}
		}
		
		return flag;
	}
	/**
	 * Only plain files are deleted, because delFile removes non-directories; the directory tree
	 * itself stays in place.
	 */
	public static void delAllData(Context context){
		File rootFile = getRootFiles(context);
		
		delFile(rootFile);
	
	}
	public static void delFilesByActionType(Context context,String ActionType){//根据ActionType删除缓存文件
		File rootFile = getRootFiles(context);
		File actionFiles = new File(rootFile,ActionType);
		delFile(actionFiles);
		
	}
	private static void delFile(File rootFile){
		if(rootFile.isDirectory()){
			File[] files = rootFile.listFiles();
			for(int i =0;i<files.length;i++){
				delFile(files[i]);
			}
		}else{
			if(rootFile.exists()){
				rootFile.delete();
				Log.i("LocalStorage", new StringBuilder().append(rootFile.getAbsolutePath()).append(" deleted success!").toString());
			}
		}
	}
	
	/**
	 * Precondition: results is non-empty. A single result is returned unchanged. For several, the
	 * first JSON is kept and the later relatevaluelist entries are appended to its list. For types
	 * other than getBatchReferRelatedValues, getKey gives null, so the first result comes back
	 * alone. A parse error gives the empty string.
	 */
	public static String resultsCombination(ArrayList<String> results,String actionType) {
		String answer = "";
		if (results.size() == 1) {		
			answer = results.get(0);		
			
		} else {
			try {
				JSONObject jsonObject = new JSONObject(results.get(0));
				JSONArray array = getKey(jsonObject,actionType);
				for (int i = 1; i < results.size(); i++) {
					JSONObject jsonTemp = new JSONObject(results.get(i));
					JSONArray arrayResutl = getKey(jsonTemp,actionType);
					for(int j=0;array!=null&&arrayResutl!=null&&j<arrayResutl.length();j++){
						array.put(arrayResutl.get(j)); 
					}
					
				}
				answer = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return answer;
	}
	/**
	 * Walks to the first action's first servicecoderes. Only for getBatchReferRelatedValues does
	 * it return resdata.struct[0].batchrelatedvalue.relatevaluelist, a live array inside
	 * jsonObject, so appending to it changes jsonObject. Any missing step is logged and yields
	 * null.
	 */
	private static JSONArray getKey(JSONObject jsonObject,String actionType) {
		JSONArray relatevaluelist = null;
		try {
			JSONObject servicecoderes = ((JSONObject) jsonObject.getJSONObject("wacomponents")
					.getJSONArray("wacomponent").getJSONObject(0)
					.getJSONObject("actions").getJSONArray("action").get(0))
					.getJSONObject("resresult").getJSONObject("servicecodesres")
					.getJSONArray("servicecoderes").getJSONObject(0);
			if(actionType.equals(Constants.ACTION_TYPE_GETBATCHREFERRELATEDVALUES)){
				 relatevaluelist = servicecoderes.getJSONObject("resdata")
						.getJSONArray("struct").getJSONObject(0)
						.getJSONObject("batchrelatedvalue").getJSONArray("relatevaluelist");
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return relatevaluelist;
	}
}
