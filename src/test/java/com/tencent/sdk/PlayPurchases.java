/*
 * Replaces BillingClient.purchaseFlow, the static hook the billing client calls for each launched
 * flow, with handlers that first log the flow in launched. recordFlows then hands the flow to the
 * billing client's unpaid answer. pay instead builds a purchase JSON for the product and signs it
 * with sign, or attaches the given signature. It delivers that purchase to the listener with an OK
 * result. sign reads a PKCS#8 RSA key from the test resources and returns a Base64 SHA1withRSA
 * signature.
 */
package com.tencent.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The tests' side of Play: purchases signed with the private half of pay_config's gpKey
 * (src/test/resources/play_signing_key.txt), and purchase flows that pay. Only tests use this.
 */
public final class PlayPurchases {
    /** The flows launched, as "productId type offerToken". */
    public static final List<String> launched = Collections.synchronizedList(new ArrayList<String>());

    private PlayPurchases() {
    }

    /** Records each flow and answers it as Play's stand-in does: unpaid. */
    public static void recordFlows() {
        // Every flow goes through record first, so the test sees the product, type and offer token
        // while the caller still gets the unpaid result.
        BillingClient.purchaseFlow = (params, listener, owned) -> {
            record(params);
            BillingClient.UNPAID.answer(params, listener, owned);
        };
    }

    /** The user pays: Play delivers the purchase, signed with the given signature or a good one. */
    public static void pay(final String badSignature) {
        // The purchase is built when the flow launches, from the product in its params, so any
        // product id can be bought.
        BillingClient.purchaseFlow = (params, listener, owned) -> {
            String productId = record(params);
            try {
                // The token is token- plus the product id, so coins_100 gives token-coins_100,
                // which the tests match in the reported order.
                JSONObject json = new JSONObject().put("orderId", "GPA.0000-" + productId)
                        .put("packageName", "com.ralnovik.road.racinggame.icon").put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("purchaseToken", "token-" + productId);
                // The same string is both the purchase JSON and the data that gets signed, so a
                // good signature covers exactly what the verifier reads.
                String signed = json.toString();
                // A non-null badSignature replaces the computed one, so the purchase arrives with
                // a signature that does not match its JSON.
                Purchase purchase = new Purchase(signed, badSignature != null ? badSignature : sign(signed));
                owned.add(purchase);
                List<Purchase> delivered = new ArrayList<Purchase>();
                delivered.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), delivered);
            } catch (Exception e) {
                // Errors such as a missing or unreadable key file surface as an unchecked
                // exception from the flow.
                throw new RuntimeException(e);
            }
        };
    }

    private static String record(BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams p = params.getProductDetailsParamsList().get(0);
        // Only the first product in the params is recorded, and a null offer token prints as null,
        // as in coins_500 inapp null.
        launched.add(p.getProductDetails().getProductId() + " " + p.getProductDetails().getProductType() + " " + p.getOfferToken());
        return p.getProductDetails().getProductId();
    }

    static String sign(String data) throws Exception {
        // The path is relative to the working directory, so the key file is found only when tests
        // run from the module root.
        String key = new String(Files.readAllBytes(Paths.get("src/test/resources/play_signing_key.txt"))).trim();
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(privateKey);
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
