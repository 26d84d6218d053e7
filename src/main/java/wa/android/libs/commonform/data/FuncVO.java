/*
 * Describes one entry of the app's function menu and manages the cached menu lists. Each entry
 * carries a name, code, window id, business type, an optional icon, a redirect list and child
 * entries. resFunList turns a server reply into entries through createFuncVO and stores them.
 * Three lists, keyed by the TYPE_ constants, are written with Java serialization to private files
 * and mirrored in a static map that getFuncList checks first. A version string kept per server in
 * shared preferences decides whether a reply without functions keeps the cached lists or resets
 * them to a default holding only the settings entry with code M03.
 */
package wa.android.libs.commonform.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.dragablegrid.MenuItemVO;

public class FuncVO extends MenuItemVO {

    public static final String TYPE_SHOW_LIST="show_list";//展现在app模块界面
    public static final String TYPE_SHORTCUT_LIST="shortcut_list";//展现在快捷菜单
    public static final String TYPE_REMOVE_LIST="remove_list";//隐藏在更多中
    /**
     * In-memory copy of the lists, keyed by type and filled only by saveFuncList. getFuncList
     * returns the same ArrayList object until the next save, so changes made to it are seen by
     * later callers.
     */
    private static Map<String,ArrayList<FuncVO>> temp=new HashMap<String, ArrayList<FuncVO>>();
	private static final long serialVersionUID = 1L;
	public static final String SP_KEY_LISTCHANGED="sp_key_listchanged";
	private String badge;
	private String name;
	private String code;
	private String wInid;
	/**
	 * Raw image bytes decoded from Base64. Null when no icon was set.
	 */
	private  byte[] icon = null;
	private String bnstype;
	private boolean isSon;
	private boolean removed;
	private ArrayList<FuncVO> childList;
	private List<UrlVO> redirectlist;
	private String functiontype;
	


	public String getFunctiontype() {
		return functiontype;
	}

	public void setFunctiontype(String functiontype) {
		this.functiontype = functiontype;
	}

	public List<UrlVO> getRedirectlist() {
		return redirectlist;
	}

	public void setRedirectlist(List<UrlVO> redirectlist) {
		this.redirectlist = redirectlist;
	}

	public boolean isSon() {
		return isSon;
	}

	public void setSon(boolean isSon) {
		this.isSon = isSon;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public String getName() {
		return name;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBnstype() {
		return bnstype;
	}

	public void setBnstype(String bnstype) {
		if(bnstype==null){
			this.bnstype = "";
		}else{
			this.bnstype = bnstype;
		}
	}

	public String getwInid() {
		return wInid;
	}

	public void setwInid(String wInid) {
		if(wInid==null){
			this.wInid = "";
		}else{
			this.wInid = wInid;
		}
	}

	public void setIcon(String inBase64) {
		icon = Base64.decodeBase64(inBase64);
	}

	public ArrayList<FuncVO> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<FuncVO> childList) {
		this.childList = childList;
	}
	
	public void setBlank(boolean isBlank){		
		super.setBlank(isBlank);
	}

	/**
	 * Returns null when there is no icon. The bytes are treated as drawn for 480 dpi and scaled to
	 * the screen, so a 144-pixel icon becomes 72 pixels on a 240-dpi screen and 96 pixels on a
	 * 320-dpi screen.
	 */
	public Drawable getPic(Context context)
	{
		BitmapDrawable d = null;
		if (icon != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 480;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length, options);
			d = new BitmapDrawable(context.getResources(), bitmap);
		}

		return d;
	}
	
	public boolean isBlank(){		
		return super.isBlank();
	}
	/***************
	 * 模块缓存信息操作
	 *****************************/
	      //保存模块版本信息的key
		  private static final String SP_KEY_VERSION="func_list_version";
		  /**
		   * 获取模块版本信息
		   * @param context
		   * @return
		   */
		  public static String getFuncVersion(Context context){
			  // The key is the server address followed by func_list_version, so each server keeps
			  // its own version. An absent value reads as "".
			  SharedPreferences sp = context.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
			  String serverAddr = Constants.getServerAddress(context);
			  System.out.println(serverAddr);
			  return sp.getString(new StringBuilder(String.valueOf(serverAddr)).append(SP_KEY_VERSION).toString(), "");
		  }
		  /**
		   * 保存模块版本信息
		   * @param context
		   * @param version  需要保存的版本信息
		   */
		  @SuppressLint("NewApi")
		public static void saveFuncVersion(Context context,String version){
			  SharedPreferences sp = context.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
			  SharedPreferences.Editor edit = sp.edit();
			  // Clearing first removes every other key in the VERSION preferences, so only the
			  // current server's version survives.
			  edit.clear();
			  edit.putString(new StringBuilder(String.valueOf(Constants.getServerAddress(context))).append(SP_KEY_VERSION).toString(), version);
			  edit.apply();

		  }
		  /***************
		   * 模块缓存文件操作
		   *****************************/
		  
		    /**
		     * 清除所有模块缓存信息，并写入默认的模块列表
		     * @param context
		     */
			@SuppressLint("NewApi")
			public static void deleteFuncList(Context context){
				context.getFilesDir();
				// Clearing the preferences makes getFuncVersion return "". The show list is then
				// reset to the single settings entry, and the other two lists are emptied, both in
				// memory and on disk.
				SharedPreferences sp = context.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.clear();
				edit.apply();
				ArrayList<FuncVO> showList=new ArrayList<FuncVO>();
				ArrayList<FuncVO> removeList=new ArrayList<FuncVO>();
				ArrayList<FuncVO> shortcutList=new ArrayList<FuncVO>();
				FuncVO funcVO = new FuncVO();
				funcVO.setName(context.getResources().getString(R.string.setting));
				funcVO.setCode("M03");
				showList.add(funcVO);
				saveFuncList(showList, TYPE_SHOW_LIST, context);
				saveFuncList(removeList, TYPE_REMOVE_LIST, context);
				saveFuncList(shortcutList, TYPE_SHORTCUT_LIST, context);
				
		  }
		  
		  
		  /**
		   * 保存模块列表
		   * @param list    需要保存的模块列表
		   * @param key           key 分辨类型的key
		   * @param context
		   */
		  public static synchronized void saveFuncList(ArrayList<FuncVO> list,String key,Context context){

			  FileOutputStream fos=null;
			  ObjectOutputStream oos=null;
			  // The cache is updated before the file is written, so if writing fails the new list
			  // is still served for the rest of the process.
			  temp.put(key, list);
				try{
					// The file name is the class's simple name plus the key, for example
					// FuncVOshow_list. MODE_PRIVATE replaces any earlier file of that name.
					fos =context.openFileOutput(new StringBuilder(FuncVO.class.getSimpleName()).append(key).toString(), Context.MODE_PRIVATE);
					oos =new ObjectOutputStream(fos);
					oos.writeObject(list);
				}catch(IOException e) {									
					e.printStackTrace();
				}finally{
					try{
					   fos.close();
					}catch(Exception ex){
						;
					}
				}
			      
		  }
		  

		  
		  
		  /**
		   * 获取模块列表
		   * @param key           key 分辨类型的key
		   * @param context
		   */
		  public static synchronized ArrayList<FuncVO> getFuncList(String key,Context context){
			   ArrayList<FuncVO> list;
			   // A list read from the file is not put into the cache, so every call made before a
			   // save reads the file again.
			   if(temp.get(key)!=null){
				   list=temp.get(key);
			   }else{
				   FileInputStream fis=null;
				   ObjectInputStream ois=null;
				   try{
					   fis=context.openFileInput(new StringBuilder(FuncVO.class.getSimpleName()).append(key).toString());
					   ois = new ObjectInputStream(fis);
					   list=(ArrayList<FuncVO>) ois.readObject();
					   
				   }catch(Exception e){
					   e.printStackTrace();
					   // Any read failure, such as a missing file, yields an empty list. For the
					   // show list the settings entry M03 is added, and this default is neither
					   // cached nor saved.
					   list=new ArrayList<FuncVO>();
					   if(key.equals(TYPE_SHOW_LIST)){
					   	FuncVO funcVO = new FuncVO();
	    				funcVO.setName(context.getResources().getString(R.string.setting));
	    				funcVO.setCode("M03");
	    				list.add(funcVO);
					   }
				   }finally{
					   try{
						   fis.close();
						  }catch(Exception ex){
							   ex.printStackTrace();
						  } 	   
				   }
			   }
			   
			   return list;
		  }
		  
		  /**
		   * Expects data to hold a "funlist" map. When that map has a "func" list, each entry and
		   * one level of its children become FuncVOs. The settings entry is appended if no
		   * top-level entry has code M03. The show list is then replaced, the remove and shortcut
		   * lists are emptied and "versionnum" is stored. Without a "func" list the cached lists
		   * stay, unless no version is stored, in which case they are reset to the default.
		   */
		  public static void resFunList(Map<String,Map> data,Context context){
				  Map funRoot=data.get("funlist"); 
				  ArrayList<FuncVO> funcVOList=new ArrayList<FuncVO>();
			      
				  List<Map<String ,Object>> funcList= (List<Map<String, Object>>) funRoot.get("func");
				  if(funcList!=null){
					  boolean addSet=true;
					  for(Map<String,Object> func:funcList){
						  FuncVO funcVO=createFuncVO(func);
						  if("M03".equals(funcVO.code)){
							  addSet=false;
					      }
					      // Only the child entries' own fields are read. A "func" list inside a
					      // child is ignored.
					      ArrayList<Map<String,Object>> childList=(ArrayList<Map<String, Object>>) func.get("func");
					      if(childList!=null){
					      ArrayList<FuncVO> funcVOchildList=new ArrayList<FuncVO>();
					      for(Map<String,Object> funcChild:childList){
					    	  FuncVO funcVOchild = createFuncVO(funcChild);
					    	  funcVOchildList.add(funcVOchild);
					      }
					      funcVO.setChildList(funcVOchildList);
					      }
					      funcVOList.add(funcVO);
				     }
					  //如果没有设置模块则添加
					  if(addSet){
						  FuncVO funcVO = new FuncVO();
						  funcVO.setName("设置");
						  funcVO.setCode("M03");
						  funcVOList.add(funcVO);
					  }
					  FuncVO.saveFuncList(funcVOList, FuncVO.TYPE_SHOW_LIST, context);
					  ArrayList<FuncVO> arrayList = new ArrayList<FuncVO>();
					  ArrayList<FuncVO> arrayList2 = new ArrayList<FuncVO>();
					  FuncVO.saveFuncList(arrayList, FuncVO.TYPE_REMOVE_LIST, context);
					  FuncVO.saveFuncList(arrayList2, FuncVO.TYPE_SHORTCUT_LIST, context);
					  // Android treats putString with a null value as a removal, so a missing
					  // versionnum makes getFuncVersion return "" afterwards.
					  String versionnum = (String)funRoot.get("versionnum");
					  FuncVO.saveFuncVersion(context, versionnum);
				  }else{
					  String versionnumSp = FuncVO.getFuncVersion(context);
					  if("".equals(versionnumSp)){
						  FuncVO.deleteFuncList(context);
					  }
				  }
		  }
		  /**
		   * 将json格式的数据转换为FuncVO
		   * @param func
		   */
		  public static FuncVO createFuncVO(Map<String, Object> func) {
			  // Every value must be a String, and redirectlist a List, or a ClassCastException
			  // follows. The window id comes from the key "wInid", while setAttributes reads
			  // "winid". A null bnstype or window id becomes "" through its setter. An empty icon
			  // is skipped, and functiontype and redirectlist stay null when absent.
			  FuncVO funcVO = new FuncVO();
			  String name = (String) func.get("name");
			  String code = (String) func.get("code");
			  String bnstype = (String) func.get("bnstype");
			  String wInid = (String) func.get("wInid");
			  String icon = (String) func.get("icon");
			  String functiontype = (String) func.get("functiontype");
			  List<UrlVO> redirectlist  = (List<UrlVO>) func.get("redirectlist");
			  funcVO.setName(name);
			  funcVO.setCode(code);
			  funcVO.setwInid(wInid);
			  funcVO.setBnstype(bnstype);
			  if(icon!= null){
				  if(!"".equals(icon)){
					  funcVO.setIcon(icon);
				  }
			  }
			  if(functiontype != null){
				  funcVO.setFunctiontype(functiontype);
			  }
			  if(redirectlist != null){
				  funcVO.setRedirectlist(redirectlist);
			  }
			return funcVO;
		}

		/**
		 * 设置FUNCVO属性值
		 * @param funinfolistmap
		 */
		@SuppressWarnings("unchecked")
		public void setAttributes(Map<String,Object> funinfolistmap){
	    	// Missing or null entries become "". The icon, children, redirect list and function
	    	// type are left unchanged.
	    	this.name = (String)(funinfolistmap.get("name") == null ? "" :funinfolistmap.get("name"));
	    	this.code = (String)(funinfolistmap.get("code") == null ? "" :funinfolistmap.get("code"));
	    	this.wInid = (String)(funinfolistmap.get("winid") == null ? "" :funinfolistmap.get("winid"));
	    	this. bnstype = (String)(funinfolistmap.get("bnstype") == null ? "" :funinfolistmap.get("bnstype"));

	    }
}
