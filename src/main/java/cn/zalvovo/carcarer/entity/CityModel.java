/*
 * Holds one city name, which toString renders as CityModel [name=...].
 */
package cn.zalvovo.carcarer.entity;

public class CityModel {
	public String name;

	@Override
	public String toString() {
		return "CityModel [name=" + name  + "]";
	}
}
