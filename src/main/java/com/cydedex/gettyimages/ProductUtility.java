/*
 * Chooses which of a user's products can license a given media asset, and builds their display
 * labels. compatibleProducts keeps input order and keeps a product only when the asset lists the
 * product's type and DownloadSizeUtility finds at least one download size for that pair. Assets
 * that are neither images nor videos match nothing.
 */
package com.cydedex.gettyimages;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.DownloadSizeUtility;

import java.util.ArrayList;

public class ProductUtility {

	public static ArrayList<Product> compatibleProducts(ArrayList<Product> userProducts, MediaAsset asset)
	{

		
		ArrayList<Product> compatibleProducts = new ArrayList<>();

		for(Product product : userProducts)
		{
			//product is compatible if its type matches up with the asset and if the product has a compatible download size for the asset
			
			if(asset.getProductTypes().contains(product.getType()))
			{

				if(asset instanceof ImageAsset)
				{
					if(!DownloadSizeUtility.getCompatibleDownloadSizesForImage((ImageAsset) asset, product).isEmpty())
					{

						compatibleProducts.add(product);	
					}
				}

				else if(asset instanceof VideoAsset)
				{
					
					if(!DownloadSizeUtility.getCompatibleDownloadSizesForVideo((VideoAsset) asset, product).isEmpty())
					{

						compatibleProducts.add(product);	
					}
				}

			}
			
		}

		return compatibleProducts;
	}


	/**
	 * Builds one label per product, in order. Unnamed products show their type, with known type
	 * codes made readable, plus " - agreementName" when one is set. Named products always show
	 * "UltraPack". For example, type "easyaccess" with agreement "Team" gives "Easy Access -
	 * Team".
	 */
	public static ArrayList<String> compatibleProductsDisplayableStrings(ArrayList<Product> products)
	{

		ArrayList<String> compatibleProductsStrings = new ArrayList<>();
		
		for(Product product : products)
		{
			String s;
			if(product.getName() == null)
				s = product.getType();
			else
				s = product.getName() ;

			if(s.equals("premiumaccess")) s = "Premium Access";
			if(s.equals("editorialsubscription")) s = "Editorial Subscription";
			if(s.equals("easyaccess")) s = "Easy Access";

			if(product.getName() == null && product.agreementName != null)
			{
				s = s + " - " + product.agreementName;
			}
			else if(product.getName() != null)
			{
				s = "UltraPack";
			
				// Appends used/limit, e.g. " - 3/10", only when both getDownloadsRemaining and
				// getDownloadLimit are non-null.
				if(product.getDownloadsRemaining() != null && product.getDownloadLimit() != null)
					s += " - " + product.getDownloadsUsed() + "/" + product.getDownloadLimit();
				
			}

			
			compatibleProductsStrings.add(s);
					
		}
	
		return compatibleProductsStrings;
	}	
}
