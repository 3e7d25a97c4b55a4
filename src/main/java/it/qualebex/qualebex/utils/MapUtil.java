/*
 * Builds readable address text from an Android Address in two layouts, one with the street on its
 * own line and one all on a single line. Both methods read the same four fields and append only
 * the ones that are not null. A separator is added only when text already exists. When a locality
 * is present, they look up its province through CityHelper and append it in parentheses.
 */
package it.qualebex.qualebex.utils;

import android.content.Context;
import android.location.Address;

public class MapUtil
{
    /**
     * Returns "" for a null address. Example: thoroughfare "Via Roma", sub-thoroughfare "10",
     * postal code "00100", locality "Roma" and a province of "RM" from CityHelper give "Via Roma
     * 10\n00100 Roma (RM)".
     */
    public static String getAddress(Context context, Address address)
    {
        String text = "";

        if(address != null)
        {
            String city = address.getLocality();
            String point = address.getThoroughfare();
            String last = address.getSubThoroughfare();
            String cap = address.getPostalCode();

            if(point != null)
            {
                if(last != null)
                    text = String.format("%s %s", point, last);
                else
                    text = point;
            }

            if(cap != null)
            {
                // The newline goes in only after a street part, so an address with no street
                // starts directly with the postal code.
                if(!text.isEmpty())
                    text += "\n";

                text += cap;
            }

            if(city != null)
            {
                if(!text.isEmpty())
                    text += " ";

                text += city;

                // A new CityHelper is requested on each call. When it is null, or the province it
                // returns is empty, the city is left without parentheses.
                CityHelper cityHelper = CityHelper.newInstance(context);

                if(cityHelper != null)
                {
                    String provincia = cityHelper.getProvinceForCity(city);

                    if(!provincia.isEmpty())
                    {
                        if(!text.isEmpty())
                            text += " ";

                        text += String.format("(%s)", provincia);
                    }
                }
            }
        }

        return text;
    }



    /**
     * Same steps as getAddress, but ", " replaces the newline, so the example there becomes "Via
     * Roma 10, 00100 Roma (RM)".
     */
    public static String getSingleLineAddress(Context context, Address address)
    {
        String text = "";

        if(address != null)
        {
            String city = address.getLocality();
            String point = address.getThoroughfare();
            String last = address.getSubThoroughfare();
            String cap = address.getPostalCode();

            if(point != null)
            {
                if(last != null)
                    text = String.format("%s %s", point, last);
                else
                    text = point;
            }

            if(cap != null)
            {
                if(!text.isEmpty())
                    text += ", ";

                text += cap;
            }

            if(city != null)
            {
                if(!text.isEmpty())
                    text += " ";

                text += city;

                CityHelper cityHelper = CityHelper.newInstance(context);

                if(cityHelper != null)
                {
                    String provincia = cityHelper.getProvinceForCity(city);

                    if(!provincia.isEmpty())
                    {
                        if(!text.isEmpty())
                            text += " ";

                        text += String.format("(%s)", provincia);
                    }
                }
            }
        }

        return text;
    }
}
