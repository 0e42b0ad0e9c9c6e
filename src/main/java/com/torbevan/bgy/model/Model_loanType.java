package com.torbevan.bgy.model;

/**
 * 借款类型（AppConstants.loanTypeMaps 的元素）
 */
public class Model_loanType {
}
