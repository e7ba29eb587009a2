/*
 * An empty class with no fields or methods; instances carry no data.
 */
package com.talvezo.vioozersdk.models;

public class TalvezoGeoJsonProperties
{
}
