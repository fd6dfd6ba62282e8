/*
 * Plain holder for a row of destination or sub_dealer. Destination rows leave address and phone
 * empty.
 */
package models;

/** A destination, or a sub dealer with its address and phone. */
public class Destination {
    public String destinationCode, destinationName, address, phone;
}
