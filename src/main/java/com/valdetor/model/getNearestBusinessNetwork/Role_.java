/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.valdetor.model.getNearestBusinessNetwork;

public class Role_ {
}
