/*
 * Holder for the details shown for one location: store name, address, business hours and
 * telephone, all Strings set by the constructor or setters and read back through getters.
 */
package com.lansaro.scooter.Map.Model;

public class NavigationInfoVO {
	private String storeName; // 據點名稱
	private String address;  // 據點地址
	private String businesshours; // 營業時間
	private String tel;
	public NavigationInfoVO(){

	}
	public NavigationInfoVO(String storeName,String address,String businesshours,String tel){
		this.storeName = storeName;
		this.address = address;
		this.businesshours = businesshours;
		this.tel = tel;
	}


	public String getAddress() {
		return address;
	}

	public String getBusinesshours() {
		return businesshours;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getTel() {
		return tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusinesshours(String businesshours) {
		this.businesshours = businesshours;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null field prints as 'null'.
		return "NavigationInfoVO{" +
				"storeName='" + storeName + '\'' +
				", address='" + address + '\'' +
				", businesshours='" + businesshours + '\'' +
				", tel='" + tel + '\'' +
				'}';
	}
}
