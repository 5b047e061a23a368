/*
 * Eagerly created login subject; the private constructor stops other code from making more
 * instances.
 */
package cn.zalvovo.carcarer.carinterface.loginmanager;

public class LoginConcreteSubject extends LoginSubject {
	
	public static LoginConcreteSubject concreteSubject=new LoginConcreteSubject();
	
	private LoginConcreteSubject()
	{
		
	}
	public static LoginConcreteSubject getInstance()
	{
		return concreteSubject;
	}
}
