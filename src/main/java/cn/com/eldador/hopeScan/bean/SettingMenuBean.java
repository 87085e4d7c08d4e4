/*
 * Serializable menu entry that adapts itself to the tree Node type: KeyValue serves as the node
 * ID, parentId as its parent, and nameCh as its label. The parent and child checks compare these
 * IDs, so a tree builder can link entries purely by key.
 */
package cn.com.eldador.hopeScan.bean;

import cn.com.eldador.UI.treeview.Node;

import java.io.Serializable;

public class SettingMenuBean extends Node<Integer> implements Serializable{
    public int KeyValue;//唯一值
    public int parentId;//父菜单
    public String nameCh;  /*show name by english  设备中菜单未支持英文*/
    public byte Access;      /*show access power,0,NULL;1,show;3,rw*/
    public byte ChildNum;    /*show the num of children node*/
    public byte MenuType;    /*show the type of menu, 0,navigation menu; 1,function menu*/
    public byte appType;
    public int PreNode;     /*show the key value of the previous node*/
    public int NextNode;     /*show the key value of the next node*/
    public int ChildNode[];

    public int getKeyValue() {
        return KeyValue;
    }

    public void setKeyValue(int keyValue) {
        KeyValue = keyValue;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getNameCh() {
        return nameCh;
    }

    public void setNameCh(String nameCh) {
        this.nameCh = nameCh;
    }

    public byte getAccess() {
        return Access;
    }

    public void setAccess(byte access) {
        Access = access;
    }

    public byte getChildNum() {
        return ChildNum;
    }

    public void setChildNum(byte childNum) {
        ChildNum = childNum;
    }

    public byte getMenuType() {
        return MenuType;
    }

    public void setMenuType(byte menuType) {
        MenuType = menuType;
    }

    public int getPreNode() {
        return PreNode;
    }

    public void setPreNode(int preNode) {
        PreNode = preNode;
    }

    public int getNextNode() {
        return NextNode;
    }

    public void setNextNode(int nextNode) {
        NextNode = nextNode;
    }

    public int[] getChildNode() {
        return ChildNode;
    }

    public void setChildNode(int[] childNode) {
        ChildNode = childNode;
    }

    @Override
    public Integer get_id() {
        return KeyValue;
    }

    @Override
    public Integer get_parentId() {
       return  parentId;
    }

    @Override
    public String get_label() {
        return nameCh;
    }

    @Override
    public boolean parent(Node dest) {
        // True when dest's parent ID equals this key, meaning this entry is dest's parent; with
        // KeyValue 5 and dest parent 5 it returns true. dest must hold a non-null Integer parent
        // ID, or the cast or unboxing throws.
        return this.KeyValue==(Integer)dest.get_parentId();
    }

    @Override
    public boolean child(Node dest) {
        // True when this entry's parentId equals dest's ID, meaning this entry is dest's child;
        // dest's ID must be a non-null Integer.
        return this.parentId==(Integer)dest.get_id();
    }
}
