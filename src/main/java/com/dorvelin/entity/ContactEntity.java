/*
 * Contact and address record holding a name, a phone number, two address parts and an address id.
 * It is parsed from a server row whose addr value carries both address parts separated by commas.
 * ContactListHelper turns a rows response into a ContactList. getPosition finds an entry by
 * content rather than identity, and copyEntity overwrites every field from another instance.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactEntity implements Serializable{
	private String contactName;//联系人姓名
	private String contactNum;//联系电话
	private String address;//地址	addr=	随便输入的地址 + "," + 查到的地址
	private String deaddress; // 查到的地址
	
	public static final String CONTACTKEY = "contact_key";
	private int addrId;
	private static final String CONTACTENTITY = "contact_entity";
	public int getAddrId() {
		return addrId;
	}

	public void setAddrId(int addrId) {
		this.addrId = addrId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public String getDeaddress() {
		return deaddress;
	}

	public void setDeaddress(String deaddress) {
		this.deaddress = deaddress;
	}
	
	//获取该对象在list中的索引号
	public static int getPosition(List<ContactEntity> list,ContactEntity object){
		if(null==list||null==object)
			return -1;
		int index=0;
		for(;index<list.size();index++){
			if(object.getContactName().equals(list.get(index).getContactName())
				&&object.getDeaddress().equals(list.get(index).getDeaddress())
				&&object.getContactNum().equals(list.get(index).getContactNum())
				&&object.getAddress().equals(list.get(index).getAddress())
				){
				return index;
			}
		}
		return -1;
	}
	/**
	 * All five fields are copied by assignment, so the strings are shared with contactEntity; a
	 * null argument throws NullPointerException.
	 */
	public void copyEntity(ContactEntity contactEntity){
		this.address=contactEntity.getAddress();
		this.contactName=contactEntity.getContactName();
		this.contactNum=contactEntity.getContactNum();
		this.deaddress=contactEntity.getDeaddress();
		this.addrId=contactEntity.getAddrId();
	}
	public ContactEntity(){}
	/**
	 * contacts, contactsNum, addr and addrId are all required. split drops trailing empty parts,
	 * so "a," yields only "a" and an empty deaddress.
	 */
	public ContactEntity(JSONObject object) throws JSONException {
		super();
		this.contactName=object.getString("contacts");
		this.contactNum=object.getString("contactsNum");
		// Only the first two parts are kept: "a,b,c" gives address "a" and deaddress "b". Without
		// a second part, deaddress is empty.
		String[] addrs = object.getString("addr").split(",");
		this.address=addrs[0];
		this.deaddress=addrs.length > 1 ? addrs[1] : "";
		this.addrId=object.getInt("addrId");
		
	}
	public static class ContactList extends CacheListEntity<ContactEntity> {

		/**
		 * A state of 0 delivers every row as a ContactEntity. Otherwise the reason key is reported
		 * as ERROR_CODE_CUSTOM, and if that key is missing the result is a parse error instead. A
		 * JSONException from any row discards the whole list.
		 */
		public static class ContactListHelper extends VolleyJsonHelper<ContactList>{

			public ContactListHelper(VolleyDataListener<ContactList> listener) {
				super(listener);
			}

			@Override
			protected void disposeResponse(JSONObject response) {
				
				ContactList contListEntity=new ContactList();
				List<ContactEntity> contEntityList=new ArrayList<ContactEntity>();
				try {
					int state=response.getInt("state");
					if(state==0){
						JSONArray objectlist=response.getJSONArray("rows");
						int i=0;
						for(;i<objectlist.length();i++){
							JSONObject object=(JSONObject)objectlist.get(i);
							ContactEntity contactEntity=new ContactEntity(object);
							contEntityList.add(contactEntity);
						}

						contListEntity.setLists(contEntityList);
						notifyDataChanged(contListEntity);
					}else
						notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, response.getString("reason"));
						
				} catch (JSONException e) {
					notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
				}
				
			}

			@Override
			protected void disposeError(VolleyError error) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, "网络异常");
			}
			
		}
	}
	
}
