/*
 * Turns JSON response text into string lists, string-keyed maps, `UserInfor` and `CaseVO` objects.
 * The class has no fields, so every call parses its own input string from scratch and calls can
 * run in any order. Most list methods append to a list the caller passes in and return that same
 * list, so several calls can fill one list. When a `JSONException` is raised, the stack trace is
 * printed and whatever was added before the failure is kept. Nullable keys get defaults through
 * `isNull` checks, while a missing required key aborts the rest of the parse. `getUserInfor` and
 * `getJsonArrayData` are built from the single-value and array helpers further down.
 */
package brinotia;

import indexable.CaseVO;
import indexable.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 方法
 * getJSONList：获得json的key值列表
 * getvalueJSONList:key为数字
 * getJSON：获得单个字符串
 * getnotitleJSONArray：不带键的jsonList
 * getReturnValue：获得单个字符串的value
 * getReturnInt：获得单个int的value
 * getGubenArray：获得json数据data
 * getJSONArraytitle：参数（参数列表，json字符串，键列表，）获得带键的jsonList
 * getJSONnokeytitle：获得json数字列表
 * getJSONnonamekeytitle：获得json数字列表
 * getUserInfor：json转userInfor
 * getInforData：json的data转Vo对象
 */
public class Json {
	//json对象的key值列表
	public ArrayList<String> getJSONList(String webContent) {
		// Stays non-null while parsing succeeds; it is swapped for null only in the catch block.
		// Callers must therefore check for null before iterating.
		ArrayList<String> dataArr = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(webContent);
			// Keys come out in whatever order the `keys()` iterator gives, which need not match
			// the order in the source text.
			for (Iterator iterator = jsonObject.keys(); iterator
					.hasNext();) {
				String objname = iterator.next().toString();
				// The value is read but thrown away; only the key name goes into the result.
				jsonObject.getString(objname);
				dataArr.add(objname);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure yields null rather than an empty list, unlike most methods here.
			dataArr = null;
		}

		return dataArr;
	}
	//json对象的value列表，key为数字时适用
	public ArrayList<String> getvalueJSONList(String webContent) {
		// Collects the values, not the keys, in the `keys()` iterator's order. With numeric keys
		// such as "0", "1", "2", that order is not guaranteed to be numeric.
		ArrayList<String> dateArr = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(webContent);
			for (Iterator iterator=jsonObject.keys();
					iterator.hasNext();) {
				String objname = iterator.next().toString();
				String objvalue=jsonObject.getString(objname);

				dateArr.add(objvalue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null on any `JSONException`, matching `getJSONList`.
			dateArr = null;
}
		return dateArr;
	}
	//按键列表获取对应的字符串值
	public String[] getJSON(String webContent,String[] key){
		int size=key.length;
		// The result always has the same length as `key`. Slots for keys never reached stay null.
		String[] s=new String[size];
		try {
			JSONObject jsonObject=new JSONObject(webContent);
			// The first missing key throws and ends the loop. For keys {"a","b","c"} with "b"
			// absent, the result is {value of a, null, null}.
			for(int j=0;j<size;j++){
				s[j]=jsonObject.getString(key[j]);
			}
			
		}catch(JSONException e){
			// A parse failure of the whole string returns an array of all nulls.
			e.printStackTrace();
		}
		return s;
	}

	//不带键的jsonArray的jsonObject
	public ArrayList<HashMap<String, Object>> getnotitleJSONArray(
			ArrayList<HashMap<String, Object>> list, String webContent,
			String[] key) {
		try {
			// The input must be a top-level JSON array whose elements are objects, because each
			// element is cast to `JSONObject`.
			JSONArray jsonArray = new JSONArray(webContent);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				// Every requested key appears in each map. A key that cannot be read becomes "",
				// so one bad field does not drop the row.
				for (int j = 0; j < key.length; j++) {
					try {
						map.put(key[j], item.getString(key[j]));
					} catch (Exception e) {
						map.put(key[j], "");
					}

				}
				// Rows are appended to the caller's list, so entries already in it are kept ahead
				// of the new ones.
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/*单个键值解析,方法参数（json字符串，要获取的值的键）*/
	//获得单个字符串的值
	public String getReturnValue(String response,String tag){
		String value;
		
		// Starts as null so a missing key, a JSON null or a parse failure all collapse to ""
		// below.
		value=null;
		try {
			JSONObject jsonObject=new JSONObject(response);
			// `isNull` is true both for an absent key and for an explicit JSON null, so neither
			// reaches `getString`.
			if(!jsonObject.isNull(tag)){
				value=jsonObject.getString(tag);
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Callers always get a non-null string, so an empty result cannot be told apart from an
		// explicit empty value.
		if(value==null)value=""; 
		return value;
	}
	//获得单个int型
	public int getReturnInt(String response,String tag){
		int value;
		// 0 is returned for an absent key, a JSON null or unparsable input, so a real 0 cannot be
		// distinguished from a missing one.
		value=0;
		try {
			JSONObject jsonObject=new JSONObject(response);
			if(!jsonObject.isNull(tag)){
				value=jsonObject.getInt(tag);
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return value;
		
	}
	//获得json中data里的GubenArray，值只保留数字
		public ArrayList<HashMap<String, Object>> getGubenArray(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String[] key,String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				// Only the array under `jsonName` inside the top-level object is read; a missing
				// name throws and leaves the list unchanged.
				JSONArray jsonObject2 = jsonObject.getJSONArray(jsonName);
				for (int i = 0; i < jsonObject2.length(); i++) {
					JSONObject item = (JSONObject) jsonObject2.opt(i);

					HashMap<String, Object> map = new HashMap<String, Object>();

					// Each value is trimmed and then stripped to its ASCII digits by `test`. For
					// example " 1,234.50 " becomes "123450", so decimal points and signs are lost.
					for (int j = 0; j < key.length; j++) {
						try {							
							String d = item.getString(key[j]).toString().trim();
							d=test(d);
							map.put(key[j], d);
						} catch (Exception e) {
							// Unreadable keys map to "" just as in `getJSONArraytitle`, keeping
							// every key present in each row.
							map.put(key[j], "");
						}

					}
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return list;
			
		}
		//只保留字符串中的数字字符
		private String test(String barcodeDesc){ 
		    // Builds the result by appending one character at a time, so the output keeps the
		    // order of the digits in the input.
		    String str2 = ""; //初始化空串
		    
	// Null or empty input returns "" without scanning.
	if(barcodeDesc!=null&&!("").equals(barcodeDesc)){
		    for(int i = 0; i < barcodeDesc.length() ; i++){ 
		    	 // Only '0' to '9' pass; full-width or other Unicode digits are dropped. For
		    	 // example "a1b2" gives "12".
		    	 if(barcodeDesc.charAt(i) >= '0'&&barcodeDesc.charAt(i)<='9'){ 
		              str2 += barcodeDesc.charAt(i);
		          } 
		      } 
	}
		    return str2; 
		}

		//带键的jsonArray的jsonObject
		public ArrayList<HashMap<String, Object>> getJSONArraytitle(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String[] key,String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				// Same flow as `getGubenArray`, but values are stored as read, without trimming or
				// digit filtering.
				JSONArray jsonObject2 = jsonObject.getJSONArray(jsonName);
				for (int i = 0; i < jsonObject2.length(); i++) {
					JSONObject item = (JSONObject) jsonObject2.opt(i);

					HashMap<String, Object> map = new HashMap<String, Object>();

					// A key that fails to read becomes "", so every row carries all requested
					// keys.
					for (int j = 0; j < key.length; j++) {
						try {
							map.put(key[j], item.getString(key[j]));
						} catch (Exception e) {
							map.put(key[j], "");
						}

					}
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;

		}
		//获取tips列表数据
		public ArrayList<HashMap<String, Object>> getJsonArrayData(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Elements are cast to `JSONObject`, so the array is expected to hold only
					// objects.
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// `userfk`, `type`, `content_type`, `title_photo`, `content`, `id`,
					// `createdAt` and `updatedAt` are required. A missing one throws, the catch
					// ends the whole loop, and only earlier rows remain in the list.
					map.put("userfk", jsonObject2.getString("userfk"));
					map.put("type", jsonObject2.getString("type"));
					map.put("content_type", jsonObject2.getString("content_type"));
					map.put("title_photo", jsonObject2.getString("title_photo"));
					map.put("content", jsonObject2.getString("content"));
					// Missing or null counts are stored as the string "0", matching the string
					// type of the present-value branch.
					if (jsonObject2.isNull("comment_count")) {
						map.put("comment_count", "0");
					} else {
						map.put("comment_count",
								jsonObject2.getString("comment_count"));

					}
					if (jsonObject2.isNull("think_good_count")) {
						map.put("think_good_count", "0");
					} else {
						map.put("think_good_count",
								jsonObject2.getString("think_good_count"));

					}
					map.put("id", jsonObject2.getString("id"));

					map.put("createdAt", jsonObject2.getString("createdAt"));
					map.put("updatedAt", jsonObject2.getString("updatedAt"));
					ArrayList<String> media = new ArrayList<String>();
					// The item is serialised back to text so `getJSONnokeytitle` can pull its
					// "media" array. A missing array leaves `media` empty rather than failing the
					// row.
					media = getJSONnokeytitle(media, jsonObject2.toString(), "media");
					map.put("media", media);

					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}
		//我的收藏
		public ArrayList<HashMap<String, Object>> getJsonArrayCollectData(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					
					// These four keys are required. Unlike the counts below, a missing one aborts
					// the parse.
					map.put("id", jsonObject2.getString("id"));
					map.put("tips_type", jsonObject2.getString("tips_type"));
					map.put("tips_title_photo", jsonObject2.getString("tips_title_photo"));
					map.put("tips_content", jsonObject2.getString("tips_content"));
					
					// Overwrites the `tips_title_photo` entry set just above, so a JSON null ends
					// up as "".
					if (jsonObject2.isNull("tips_title_photo")) {
						map.put("tips_title_photo", "");
					} else {
						map.put("tips_title_photo",
								jsonObject2.getString("tips_title_photo"));

					}
					
					if (jsonObject2.isNull("tips_comment_count")) {
						// Counts in this method are stored as Integer 0 or an int, whereas
						// `getJsonArrayData` uses strings for its counts.
						map.put("tips_comment_count", 0);
					} else {
						map.put("tips_comment_count",
								jsonObject2.getInt("tips_comment_count"));

					}
					if (jsonObject2.isNull("tips_think_good_count")) {
						map.put("tips_think_good_count", 0);
					} else {
						map.put("tips_think_good_count",
								jsonObject2.getInt("tips_think_good_count"));

					}
					if (jsonObject2.isNull("user_focus_count")) {
						map.put("user_focus_count", 0);
					} else {
						map.put("user_focus_count",
								jsonObject2.getInt("user_focus_count"));

					}
					
					if (jsonObject2.isNull("user_subsc_count")) {
						map.put("user_subsc_count", 0);
					} else {
						map.put("user_subsc_count",
								jsonObject2.getInt("user_subsc_count"));

					}
					
					if (jsonObject2.isNull("tips_media")) {
						map.put("tips_media", "");
					} else {
						// `tips_media` is kept as raw text here, while `getJsonArrayTaskData`
						// parses its `tips_media` into a list.
						map.put("tips_media",
								jsonObject2.getString("tips_media"));

					}					
					
					// These user fields are required, and a missing one aborts the remaining rows.
					map.put("tips_createdAt", jsonObject2.getString("tips_createdAt"));
					map.put("user_id", jsonObject2.getString("user_id"));
					map.put("user_sex", jsonObject2.getString("user_sex"));
					map.put("user_filefk", jsonObject2.getString("user_filefk"));
					map.put("user_nickname", jsonObject2.getString("user_nickname"));
					//没有tips_id的条目不加入列表
					if (jsonObject2.isNull("tips_id")) {
						map.put("tips_id", "");

					} else {
						map.put("tips_id",
								jsonObject2.getString("tips_id"));
						list.add(map);
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}
		//我的关注获取数据
				public ArrayList<HashMap<String, Object>> getJsonArrayDataAtttention(
						ArrayList<HashMap<String, Object>> list, String webContent,
						String jsonName) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(webContent);
						JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							ArrayList<String> media = new ArrayList<String>();
							// `media` is read as a string that itself holds a JSON array, then
							// parsed into a list. If that string is not an array, the list stays
							// empty.
							media = getJSONnonamekeytitle(media,jsonObject2.getString("media"));
							map.put("media", media);
							map.put("id", jsonObject2.getString("id"));
							map.put("content_type", jsonObject2.getString("content_type"));
							
							if (jsonObject2.isNull("title_photo")) {
								map.put("title_photo", "");
							} else {
								map.put("title_photo",
										jsonObject2.getString("title_photo"));

							}
							
		
							map.put("content", jsonObject2.getString("content"));
						
							if (jsonObject2.isNull("comment_count")) {
								map.put("comment_count", 0);
							} else {
								map.put("comment_count",
										jsonObject2.getInt("comment_count"));

							}
						
							if (jsonObject2.isNull("think_good_count")) {
								map.put("think_good_count", 0);
							} else {
								map.put("think_good_count",
										jsonObject2.getInt("think_good_count"));

							}
							// `user_id` is stored as an Integer, and 0 stands for a missing user.
							if (jsonObject2.isNull("user_id")) {
								map.put("user_id", 0);
							} else {
								map.put("user_id",
										jsonObject2.getInt("user_id"));

							}												
							
							map.put("createdAt", jsonObject2.getString("createdAt"));
					
							if (jsonObject2.isNull("focus_count")) {
								map.put("focus_count", 0);
							} else {
								map.put("focus_count",
										jsonObject2.getInt("focus_count"));

							}
							
							if (jsonObject2.isNull("subsc_count")) {
								map.put("subsc_count", 0);
							} else {
								map.put("subsc_count",
										jsonObject2.getInt("subsc_count"));

							}
							
							if (jsonObject2.isNull("nickname")) {
								// A null or missing nickname is replaced with a fixed placeholder
								// nickname, so display code always has text.
								map.put("nickname", "非法用户");

							} else {
								map.put("nickname", jsonObject2.getString("nickname"));
							}					
							if (jsonObject2.isNull("filefk")) {
								map.put("filefk", "");

							} else {
								map.put("filefk", jsonObject2.getString("filefk"));
							}					
							if (jsonObject2.isNull("sex")) {
								// The default sex here is "m", while `getJsonArrayCoinsData`
								// defaults to "man".
								map.put("sex", "m");

							} else {
								map.put("sex", jsonObject2.getString("sex"));
							}												
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return list;
				}
		//任务中心获取全部任务
				public ArrayList<HashMap<String, Object>> getJsonArrayModelTaskData(
						ArrayList<HashMap<String, Object>> list, String webContent,
						String jsonName) {
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(webContent);
						JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// `id`, `mission_id` and `user_id` are read with `getInt`, so they are
							// Integers in the map, unlike the string ids in
							// `getJsonArrayTaskData`.
							map.put("id", jsonObject2.getInt("id"));
							if (jsonObject2.isNull("title_photo")) {
								map.put("title_photo", "");
							} else {
								map.put("title_photo",
										jsonObject2.getString("title_photo"));

							}
							//内容的类型，视频时才有播放次数
							map.put("content_type", jsonObject2.getString("content_type"));
							// The comparison is exact and case-sensitive. For any other content
							// type, the `play_count` key is absent from the map, not 0, so readers
							// must allow for a missing key.
							if(jsonObject2.getString("content_type").equals("video")){
								if (jsonObject2.isNull("play_count")) {
									map.put("play_count", 0);
								} else {
									map.put("play_count",
											jsonObject2.getInt("play_count"));

								}								
							}
							
							if (jsonObject2.isNull("media")) {
								map.put("media", "");
							} else {
								map.put("media",
										jsonObject2.getString("media"));
							}
							
							map.put("content", jsonObject2.getString("content"));
						
							if (jsonObject2.isNull("comment_count")) {
								map.put("comment_count", 0);
							} else {
								map.put("comment_count",
										jsonObject2.getInt("comment_count"));

							}
						
							if (jsonObject2.isNull("think_good_count")) {
								map.put("think_good_count", 0);
							} else {
								map.put("think_good_count",
										jsonObject2.getInt("think_good_count"));

							}
													
							
							map.put("createdAt", jsonObject2.getString("createdAt"));

							map.put("updatedAt", jsonObject2.getString("updatedAt"));
							
							// The mission fields, status and user fields that follow are required,
							// and any missing one aborts the rest of the list.
							map.put("mission_id", jsonObject2.getInt("mission_id"));
					
							map.put("mission_func", jsonObject2.getString("mission_func"));
							map.put("mission_reason", jsonObject2.getString("mission_reason"));
							
							
							if (jsonObject2.isNull("mission_evaluation")) {
								map.put("mission_evaluation", 0);
							} else {
								map.put("mission_evaluation",
										jsonObject2.getInt("mission_evaluation"));

							}
							map.put("mission_status", jsonObject2.getString("mission_status"));
							map.put("user_nickname", jsonObject2.getString("user_nickname"));
							map.put("user_id", jsonObject2.getInt("user_id"));
							map.put("user_sex", jsonObject2.getString("user_sex"));
							map.put("user_filefk", jsonObject2.getString("user_filefk"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						return list;
				}
		//任务列表数据
		public ArrayList<HashMap<String, Object>> getJsonArrayTaskData(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						ArrayList<String> media = new ArrayList<String>();
						// `tips_media` is required and must be a string containing a JSON array.
						// It is parsed into a list of element strings.
						media = getJSONnonamekeytitle(media,jsonObject2.getString("tips_media"));
						map.put("tips_media", media);
						// `id` stays a String here, while `tips_id` below becomes an Integer with
						// 0 as its default.
						map.put("id", jsonObject2.getString("id"));
						if (jsonObject2.isNull("func")) {
							map.put("func", "");
						} else {
							map.put("func", jsonObject2.getString("func"));

						}
						if (jsonObject2.isNull("type")) {
							map.put("type", "");
						} else {
							map.put("type", jsonObject2.getString("type"));

						}
						if (jsonObject2.isNull("evaluation")) {
							map.put("evaluation", 0);
						} else {
							map.put("evaluation",
									jsonObject2.getInt("evaluation"));

						}					
						
						if (jsonObject2.isNull("tips_id")) {
							map.put("tips_id", 0);
						} else {
							map.put("tips_id",
									jsonObject2.getInt("tips_id"));

						}
						
						if (jsonObject2.isNull("points")) {
							map.put("points", 0);
						} else {
							map.put("points",
									jsonObject2.getInt("points"));

						}
											
						// `need` through `user_filefk` are required, and a missing one stops the
						// loop after the rows already added.
						map.put("need", jsonObject2.getString("need"));						
						map.put("reason", jsonObject2.getString("reason"));
					
						map.put("status", jsonObject2.getString("status"));
						
						map.put("createdAt", jsonObject2.getString("createdAt"));
					
						map.put("updatedAt", jsonObject2.getString("updatedAt"));
						
						//原始的Tip数据
						
						map.put("tips_title_photo", jsonObject2.getString("tips_title_photo"));
						map.put("tips_content", jsonObject2.getString("tips_content"));
						map.put("user_id", jsonObject2.getString("user_id"));
						map.put("user_nickname", jsonObject2.getString("user_nickname"));
						map.put("user_sex", jsonObject2.getString("user_sex"));
						map.put("user_filefk", jsonObject2.getString("user_filefk"));
						
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					return list;
			}
		
		//评论列表获取
		public ArrayList<HashMap<String, Object>> getJsonArrayCommentData(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// `id` and `tipsfk` are required and must read as ints.
						map.put("id", jsonObject2.getInt("id"));
						map.put("tipsfk", jsonObject2.getInt("tipsfk"));
						// A null or missing `user_id` marks a removed user. The content is
						// replaced with a fixed notice text and the nickname is left empty.
						if(jsonObject2.isNull("user_id")){
							map.put("user_id", 0);
							map.put("content", "该用户已注销");
							map.put("nickname", "");

						}else{
							map.put("user_id", jsonObject2.getInt("user_id"));
							map.put("content", jsonObject2.getString("content"));
							map.put("nickname", jsonObject2.getString("nickname"));
						}		
						// filefk 头像的id号
						map.put("filefk", jsonObject2.getString("filefk"));
						
						// Replaces the Integer `user_id` stored above with a String, "0" or the
						// value's text. Readers therefore always see a String under this key.
						map.put("user_id", jsonObject2.isNull("user_id") ? "0" : jsonObject2.getString("user_id"));
						map.put("sex", jsonObject2.getString("sex"));
					
						map.put("createdAt", jsonObject2.getString("createdAt"));
						// 接受评论用户的信息
						if(jsonObject2.isNull("remindfk")){
							map.put("receive_user_id",0); 
							map.put("receive_nickname", "");
							map.put("receive_sex", "");																
						}else{
							JSONObject jsonObject5 = jsonObject2.getJSONObject("remindfk");
							map.put("receive_user_id", jsonObject5.getString("id"));
							map.put("receive_nickname", jsonObject5.getString("nickname"));
							map.put("receive_sex", jsonObject5.getString("sex"));
							}					
			
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					return list;
				}
		
		
		
		
		//获得金币数解析
		public ArrayList<HashMap<String, Object>> getJsonArrayCoinsData(
				ArrayList<HashMap<String, Object>> list, String webContent,
				String jsonName) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(webContent);
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);			
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The defaults apply when the key is absent or a JSON null, as with the
						// missionfk and goodsfk checks below.
						if(!jsonObject2.isNull("userfk")){
							// `userfk`, `missionfk` and `goodsfk` are nested objects. When one is
							// present, its inner keys are required, and a missing inner key aborts
							// the whole list.
							JSONObject userfk = jsonObject2.getJSONObject("userfk");
							map.put("userfk_id", userfk.getInt("id"));				
							map.put("nickname", userfk.getString("nickname"));
							map.put("sex", userfk.getString("sex"));
							map.put("filefk", userfk.getString("filefk"));
						}else{
							map.put("userfk_id", 0);				
							map.put("nickname", "非法用户");
							// The default sex is "man", which differs from the "m" default used in
							// `getJsonArrayDataAtttention`.
							map.put("sex", "man");
							map.put("filefk", "");
						}
						if(!jsonObject2.isNull("missionfk")){
							JSONObject missionfk = jsonObject2.getJSONObject("missionfk");
							map.put("missionfk_id", missionfk.getInt("id"));							
							map.put("missionfk_func", missionfk.getString("func"));
							map.put("missionfk_type", missionfk.getString("type"));	
							map.put("missionfk_tipsfk", missionfk.getString("tipsfk"));
							map.put("missionfk_need", missionfk.getString("need"));
						}else{
							map.put("missionfk_id", 0);
							map.put("missionfk_func","");
							map.put("missionfk_type", "");
							map.put("missionfk_tipsfk", "");
							map.put("missionfk_need", "");
						}						
						
						if(!jsonObject2.isNull("goodsfk")){
							// This reads the `goodsfk` object, despite the local variable's name.
							JSONObject missionfk = jsonObject2.getJSONObject("goodsfk");
							map.put("goodsfk_id", missionfk.getInt("id"));
							map.put("goodsfk_name", missionfk.getString("name"));
							map.put("goodsfk_photofk", missionfk.getString("photofk"));
						}else{
							map.put("goodsfk_id", 0);
							map.put("goodsfk_name", "");
							map.put("goodsfk_photofk", "");
						}
						
						if (jsonObject2.isNull("start_date")) {
							map.put("start_date", "");
						} else {
							map.put("start_date", jsonObject2.getString("start_date"));
						} 
						
						if (jsonObject2.isNull("end_date")) {
							map.put("end_date", "");
						} else {
							map.put("end_date", jsonObject2.getString("end_date"));
						} 
						// `type`, `points`, `goods_num`, `id` and the two timestamps are required
						// for every row.
						map.put("type", jsonObject2.getString("type"));
						map.put("points", jsonObject2.getInt("points"));
						map.put("goods_num", jsonObject2.getInt("goods_num"));
						map.put("id", jsonObject2.getInt("id"));
						map.put("updatedAt", jsonObject2.getString("updatedAt"));
						map.put("createdAt", jsonObject2.getString("createdAt"));
												
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					return list;
				}
		public ArrayList<String> getJSONnokeytitle(ArrayList<String> list,
				String webContent,
				String jsonName) {

			try {
				JSONObject jsonObject = new JSONObject(webContent);
				// Reads the array under `jsonName` in a top-level object. A missing key or a
				// non-array value leaves the list exactly as it was passed in.
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
				for (int i = 0; i < jsonArray.length(); i++) {
					String map = "";
					// Each element is turned into text with `toString`, so nested objects become
					// JSON text and a JSON null becomes "null".
					map = jsonArray.opt(i).toString();
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
}
		//获取数组中第i个元素
		public String getJSONstringnokeytitle(
				String webContent,
				String jsonName,int i) {
			// "" is returned when the array is missing or the index is out of range, because `opt`
			// yields null past the end.
			String map = "";
			try {
				JSONObject jsonObject = new JSONObject(webContent);
				JSONArray jsonArray = jsonObject.getJSONArray(jsonName);
					Object element = jsonArray.opt(i);
					// Negative indexes or indexes of at least the length also fall back to "".
					if (element != null) map = element.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}



		public ArrayList<String> getJSONnonamekeytitle(ArrayList<String> list,
				String webContent) {
			
			try {				
				// Unlike `getJSONnokeytitle`, the whole input must itself be a JSON array. This
				// lets callers pass a field value that holds array text.
				JSONArray jsonArray = new JSONArray(webContent);			
				for (int i = 0; i < jsonArray.length(); i++) {
					String map = "";
					map = jsonArray.opt(i).toString();
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}
		//json转userInfor
		public UserInfor getUserInfor (String result)
		{
			UserInfor userInfor=new UserInfor();
			
			// Each `getReturnValue` or `getReturnInt` call parses `result` again. Missing string
			// fields therefore become "" and missing numeric fields become 0.
			userInfor.setPhone_number(getReturnValue(result, "phone_number"));
			userInfor.setNickname(getReturnValue(result, "nickname"));
		    userInfor.setSex (getReturnValue(result, "sex"));
		    userInfor.setBirthday(getReturnValue(result, "birthday"));
		    userInfor.setJob(getReturnValue(result, "job"));
		    userInfor.setCity(getReturnValue(result, "city"));
			
			ArrayList<String> tag = new ArrayList<String>();
			// `tag`, `hobby` and `talent` stay empty lists when their arrays are missing, because
			// `getJSONnokeytitle` leaves the passed list untouched on failure.
			tag = getJSONnokeytitle(tag, result, "tag");
			userInfor.setHeight(getReturnInt(result, "height"));
			userInfor.setWeight(getReturnInt(result, "weight"));
			userInfor.setWechat(getReturnValue(result, "wechat"));
			userInfor.setMail(getReturnValue(result, "mail"));
			ArrayList<String> hobby = new ArrayList<String>();
			hobby = getJSONnokeytitle(hobby, result, "hobby");
			ArrayList<String> talent = new ArrayList<String>();
			talent = getJSONnokeytitle(talent, result, "talent");
			userInfor.setFilefk(getReturnValue(result, "filefk"));
			userInfor.setHead_photofk(getReturnValue(result, "head_photofk"));
			userInfor.setBody_photofk(getReturnValue(result, "body_photofk"));
			userInfor.setSignature(getReturnValue(result, "signature"));
			userInfor.setMeasurements(getReturnValue(result, "measurements"));
			userInfor.setLevel(getReturnValue(result, "level"));
			userInfor.setCoin(getReturnValue(result, "coin"));
		    userInfor.setPoint(getReturnInt(result, "point"));
		    userInfor.setFocus_count(getReturnInt(result, "focus_count"));
		    userInfor.setSubsc_count(getReturnInt(result, "subsc_count"));
		    userInfor.setIdentity(getReturnValue(result, "identity"));
		    userInfor.setId(getReturnInt(result, "id"));		
		    userInfor.setHobby(hobby);
		    userInfor.setTag(tag);
		    userInfor.setTalent(talent);
		    try {
				JSONObject jsonObject=new JSONObject(result);
				// `hasFocus` is set only when present and non-null. Otherwise the `UserInfor`
				// value is left as constructed.
				if(!jsonObject.isNull("hasFocus"))
				{
					userInfor.setHasFocus(jsonObject.getBoolean("hasFocus"));
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return userInfor;
		}
		public ArrayList<CaseVO> getInforData(ArrayList<CaseVO> data,String result){
			
			try {
				//获取json串中的数据data
				JSONObject jsonObject=new JSONObject(result);
				// The array under "data" must exist. `getJSONObject` throws if an element is not
				// an object.
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject2=jsonArray.getJSONObject(i);
					CaseVO caseVO=new CaseVO();
														
					caseVO.setUser_id(jsonObject2.getString("userfk"));
					// `createdAt` is passed through `StaticData.GTMToLocal` before being stored as
					// the time.
					caseVO.setTime(StaticData.GTMToLocal(jsonObject2.getString("createdAt")));					
					caseVO.setId(jsonObject2.getInt("id"));
					
					// `extras` is read as text and parsed as a second JSON object, which carries
					// the type-specific fields.
					String extras=jsonObject2.getString("extras");
					JSONObject jsonExtras=new JSONObject(extras);
				
					String type=jsonExtras.getString("type");
					caseVO.setType(type);

					// The type names must match exactly. Any other type gets only the user id,
					// time, id and type fields set.
					if(type.equals("present")||type.equals("mission_create")||type.equals("mission_evaluate")||type.equals("subscribe_remind")||type.equals("subscribe")){
						caseVO.setUser_nickname(jsonExtras.getString("user_nickname"));
						caseVO.setUser_sex(jsonExtras.getString("user_sex"));
						caseVO.setUser_filefk(jsonExtras.getString("user_filefk"));

					}else if(type.equals("mission_reject")){
						caseVO.setMission_id(jsonExtras.getString("mission_id"));
						caseVO.setUser_sex(jsonExtras.getString("user_sex"));
						caseVO.setUser_filefk(jsonExtras.getString("user_filefk"));
						caseVO.setUser_nickname(jsonExtras.getString("user_nickname"));
						caseVO.setMission_type(jsonExtras.getString("mission_type"));
						caseVO.setMission_func(jsonExtras.getString("mission_func"));
						caseVO.setMission_need(jsonExtras.getString("mission_need"));
					}else if(type.equals("comment")){
						caseVO.setUser_nickname(jsonExtras.getString("user_nickname"));
						caseVO.setComment(jsonExtras.getString("comment"));
						caseVO.setUser_sex(jsonExtras.getString("user_sex"));
						caseVO.setTips_id(jsonExtras.getString("tips_id"));
						caseVO.setUser_filefk(jsonExtras.getString("user_filefk"));

						// `has` and `isNull` together make both an absent key and a JSON null fall
						// back to "".
						if(jsonExtras.has("tips_mission_id")&&!jsonExtras.isNull("tips_mission_id")){
							caseVO.setTips_mission_id(jsonExtras.getString("tips_mission_id"));
						}else {
							caseVO.setTips_mission_id("");
						}
						
					}	
					// A row is added only after all its fields are read. An exception part-way
					// through drops that row and every later one, because the catch swallows any
					// `Exception` silently.
					data.add(caseVO);
				}
				
			} catch (Exception e) {
			}						
			// Returns the caller's list with whatever rows were parsed before any failure, with no
			// indication that parsing stopped early.
			return data;
		}
}
