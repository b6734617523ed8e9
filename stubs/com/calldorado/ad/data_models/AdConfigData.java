package com.calldorado.ad.data_models;

/**
 * Stand-in for the SDK server's ad data (com.calldorado.ad.data_models.AdConfigData).
 */
public class AdConfigData {
}
