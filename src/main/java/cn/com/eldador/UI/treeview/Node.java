/*
 * Declares only abstract accessors: ids and parent ids use the generic type T, while the two
 * relation tests take raw Node arguments.
 */
package cn.com.eldador.UI.treeview;

/**
 * 树形菜单节点：子类提供自身id、父id、显示文字以及与其他节点的父子判断。
 */
public abstract class Node<T> {

	public abstract T get_id();

	public abstract T get_parentId();

	public abstract String get_label();

	// dest是否为本节点的子节点
	public abstract boolean parent(Node dest);

	// dest是否为本节点的父节点
	public abstract boolean child(Node dest);
}
