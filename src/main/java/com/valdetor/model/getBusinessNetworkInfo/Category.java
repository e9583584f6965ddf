/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.valdetor.model.getBusinessNetworkInfo;

public class Category {

}
