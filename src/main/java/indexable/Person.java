/*
 * Immutable holder for a single name string given to the constructor; there is no setter.
 */
package indexable;

/**
 * 城市列表的一项：一个字的是索引字母，其余是城市名
 */
public class Person {
	private String name;

	public Person(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
