/*
 * In-memory, per-user store of goods details held in a SparseArray keyed by user id. Adding merges
 * by goods id, so each user's list holds each id at most once. Repeat additions raise the count
 * instead, unless the type is 2. The other methods look up or remove entries by position or goods
 * id. Nothing is persisted.
 */
package com.norvania.dpaysdk;

import android.util.SparseArray;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

import java.util.ArrayList;

public class PurchaseCache {
	private static PurchaseCache instance;
	private SparseArray<ArrayList<DPayGoodsDetails>> purchasesByUser = new SparseArray<ArrayList<DPayGoodsDetails>>();
	
    private PurchaseCache() {
    	
    }
    
    public static synchronized PurchaseCache getInstance() {
        if (instance == null) {
            instance = new PurchaseCache();
        }
        
        return instance;
    }
    
    public void addPurchase(int userId, DPayGoodsDetails goods) {
    	ArrayList<DPayGoodsDetails> purchases = purchasesByUser.get(userId);
    	// The merged list is put back because mergePurchase creates a new list when the user had
    	// none.
    	purchasesByUser.put(userId, mergePurchase(purchases, goods));
    }
    
    public void addPurchases(int userId, ArrayList<DPayGoodsDetails> purchases) {
    	if (purchases != null && purchases.size() > 0) {
    		// Locks the caller's list while iterating, which only excludes other code
    		// synchronizing on that same list.
    		synchronized (purchases) {
    	    	for (DPayGoodsDetails gd : purchases) {
    	    		addPurchase(userId, gd);
    	    	}
    		}
    	}
    }
    
    /**
     * Returns null when the user had no entry.
     */
    public ArrayList<DPayGoodsDetails> removePurchases(int userId) {
    	ArrayList<DPayGoodsDetails> purchases = purchasesByUser.get(userId);
    	purchasesByUser.remove(userId);
    	
    	return purchases;
    }
    
    public ArrayList<DPayGoodsDetails> getPurchases(int userId) {
    	ArrayList<DPayGoodsDetails> purchases = purchasesByUser.get(userId);
    	// The empty list for an unknown user is not stored, so adding to it does not reach the
    	// cache; an existing list is returned live.
    	return purchases != null ? purchases : new ArrayList<DPayGoodsDetails>();
    }
    
    public DPayGoodsDetails removePurchaseAt(int userId, int index) {
    	DPayGoodsDetails purchase = null;
    	ArrayList<DPayGoodsDetails> purchases = purchasesByUser.get(userId);
    	
    	// An index at or past the end returns null rather than removing anything.
    	if (purchases != null && purchases.size() > index) {
    		purchase = purchases.remove(index);
    	}
    	
    	return purchase;
    }
    
    public DPayGoodsDetails removePurchaseById(int userId, int goodsId) {
    	DPayGoodsDetails purchase = null;
    	ArrayList<DPayGoodsDetails> purchases = purchasesByUser.get(userId);
    	
    	if (purchases != null) {
    		// Stops at the first match from the end; since merging keeps ids unique, this is the
    		// only match unless a list was altered through getPurchases.
    		for (int i = purchases.size() - 1; i >= 0; i--) {
    			DPayGoodsDetails p = purchases.get(i);
    			if (p.id == goodsId) {
    				purchase = purchases.remove(i);
    				break;
    			}
    		}
    	}
    	
    	return purchase;
    }
    
    public boolean containsPurchase(int userId, DPayGoodsDetails goodsDetail) {
    	boolean contains = false;
    	ArrayList<DPayGoodsDetails> purchases = purchasesByUser.get(userId);
    	
    	if (purchases != null) {
    		for (int i = 0, len = purchases.size(); i < len; i++) {
    			// Matches on goods id alone; count and type are ignored.
    			if (purchases.get(i).id == goodsDetail.id) {
    				contains = true;
    				break;
    			}
    		}
    	}
    	
    	return contains;
    }
    
    private ArrayList<DPayGoodsDetails> mergePurchase(ArrayList<DPayGoodsDetails> purchases, DPayGoodsDetails gd) {
    	if (purchases == null) {
    		purchases = new ArrayList<DPayGoodsDetails>();
    	}
    	
    	for (DPayGoodsDetails p : purchases) {
    		if (p.id == gd.id) {
    			// A type-2 goods whose id is already present is dropped, leaving the existing
    			// entry unchanged.
    			if (gd.type == 2) { // 类型为2时不累加数量
    				gd = null;
    				break;
    			} else {
    				p.count += gd.count;
    				// Caps the summed count, e.g. 999998 plus 5 becomes 999999.
    				p.count = p.count > 999999 ? 999999 : p.count;
    				gd = null;
    				break;
    			}
    		}
    	}
    	
    	if (gd != null) {
    		// Stores a new object built from gd, so the cached entry is not the caller's instance.
    		purchases.add(new DPayGoodsDetails(gd));
    	}
    	
    	return purchases;
    }
}
