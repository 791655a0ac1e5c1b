/*
 * Checks server certificate chains with the first trust manager from the platform's default
 * factory, after reordering the chain so each certificate is followed by its issuer. Client checks
 * and accepted issuers go straight to that delegate.
 */
package com.bridetia.core.util.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class ReorderingTrustManager implements X509TrustManager {
  private final X509TrustManager delegate;

  public ReorderingTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the system's default trusted certificates.
    factory.init((KeyStore) null);
    TrustManager[] managers = factory.getTrustManagers();
    if (managers.length == 0) throw new NoSuchAlgorithmException("Couldn't locate default trust manager!");
    delegate = (X509TrustManager) managers[0];
  }

  @Override public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    delegate.checkClientTrusted(chain, authType);
  }

  @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Reorders the array in place by matching DNs. For each certificate, the first later entry
    // whose subject DN equals its issuer DN is swapped into the next slot. For [leaf, root,
    // intermediate], i=0 finds the intermediate at index 2 and swaps it to index 1, giving [leaf,
    // intermediate, root]. At i=1 the root is already next, and at i=2 no issuer is found, so the
    // loop stops.
    if (chain.length > 1) {
      for (int i = 0; i < chain.length; i++) {
        boolean found = false;

        for (int j = i + 1; j < chain.length; j++) {
          if (chain[i].getIssuerDN().equals(chain[j].getSubjectDN())) {
            found = true;
            if (j != i + 1) {
              // swap!
              X509Certificate tmp = chain[j];
              chain[j] = chain[i + 1];
              chain[i + 1] = tmp;
            }
            break;
          }
        }

        if (!found) {
          break; // no issuer further down the chain, stop reordering
        }
      }
    }
    delegate.checkServerTrusted(chain, authType);
  }

  @Override public X509Certificate[] getAcceptedIssuers() {
    return delegate.getAcceptedIssuers();
  }
}
