package com.velletor.dc.validation;

/**
 * 验证规则
 */
public abstract class ValidationRule {
}
