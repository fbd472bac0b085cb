package app.billing

import android.util.Base64
import app.util.Logger2
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

internal object PurchaseVerifier {
    /**
     * Generates a PublicKey instance from the Base64-encoded public key assembled from the given parts.
     */
    fun generatePublicKey(encodedPublicKeyFunctors: List<BillingManager.KeyPart>): PublicKey? {
        try {
            val sb = StringBuilder()
            // Parts are joined in list order; a different order gives a different key.
            encodedPublicKeyFunctors.forEach {
                sb.append(it.part)
            }

            // The joined text must be Base64 of an X.509 encoded RSA public key.
            val decodedKey = Base64.decode(sb.toString(), Base64.NO_WRAP)
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            Logger2.logError("Security:generatePublicKey, reason = $e")
        } catch (e: InvalidKeySpecException) {
            Logger2.logError("Invalid key specification: $e")
        }

        // Null means the key could not be built, and verifyPurchase treats that as a failed check.
        return null
    }

    /**
     * Verifies that the signature matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey public key to verify with
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @return true if the data and signature match
     */
    fun verifySignature(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        // Malformed Base64 in the signature counts as a failed check, not an exception.
        val signatureBytes = try {
            Base64.decode(signature, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            Logger2.log("Base64 decoding failed.")
            return false
        }

        return try {
            val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
            signatureAlgorithm.initVerify(publicKey)
            // Kotlin's toByteArray encodes as UTF-8, so the signature must cover the UTF-8 bytes
            // of the text.
            signatureAlgorithm.update(signedData.toByteArray())
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Logger2.log("Signature verification failed.")
                false
            } else {
                true
            }
        } catch (e: NoSuchAlgorithmException) {
            // A missing SHA1withRSA implementation is rethrown rather than reported as a mismatch.
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            Logger2.log("Invalid key specification.")
            false
        } catch (e: SignatureException) {
            Logger2.log("Signature exception.")
            false
        }
    }

    /**
     * Verifies that the purchase data was signed with the public key assembled from the given parts.
     */
    fun verifyPurchase(base4PublicKeyFunctors: List<BillingManager.KeyPart>, signedData: String, signature: String): Boolean {
        // Any empty input fails before a key is built.
        if (signedData.isEmpty() || base4PublicKeyFunctors.isEmpty() || signature.isEmpty()) {
            Logger2.log("Purchase verification failed: missing data.")
            return false
        }

        val key = generatePublicKey(base4PublicKeyFunctors)
        // The signature is checked only when the key was built.
        return key != null && verifySignature(key, signedData, signature)
    }
}
