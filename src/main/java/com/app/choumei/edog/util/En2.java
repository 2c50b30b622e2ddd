/*
 * An empty class with a no-argument constructor, holding no state.
 */
package com.app.choumei.edog.util;

/**
 * EdogDbService 持有的对象, 只被构造
 */
public class En2 {
	public En2() {
	}
}
