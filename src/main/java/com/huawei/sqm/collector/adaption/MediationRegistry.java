package com.huawei.sqm.collector.adaption;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.filter.AssignableTypeFilter;

/**
 * The adaptations of every device model and version, loaded from the register packages under
 * {@code mediation}: each package with a {@link VersionInfo} on its package-info is one
 * adaptation (packages of the same id are joined into one), and each concrete
 * {@link AbstractMediationRegister} declared in it fills it. Bases are filled before the
 * adaptations built on them, and the registers of a package in the order of their simple names.
 */
public class MediationRegistry {
    /**
     * Id of the adaptation every other one builds on, and the one for devices no other serves.
     */
    public static final String COMMON_ID = "snmp:common";

    private static final Logger LOGGER = LoggerFactory.getLogger(MediationRegistry.class);

    private static final String ROOT_PACKAGE = "mediation";

    private final Map<String, Adaptation> adaptations = new LinkedHashMap<>();

    private final Map<String, List<Class<?>>> registersById = new LinkedHashMap<>();

    /**
     * Loads the register packages and runs their registers.
     *
     * @return this registry
     * @throws IOException when the class path cannot be read
     */
    public MediationRegistry load() throws IOException {
        Map<String, VersionInfo> infos = findPackages();
        Map<String, List<Class<?>>> registers = findRegisters();
        for (Map.Entry<String, VersionInfo> entry : infos.entrySet()) {
            VersionInfo info = entry.getValue();
            Adaptation known = adaptations.get(info.id());
            if (known == null) {
                adaptations.put(info.id(), new Adaptation(info));
                registersById.put(info.id(), new ArrayList<>());
            } else if (!known.getInfo().base().equals(info.base())) {
                LOGGER.warn("package {} repeats adaptation {} with base {}; base {} kept", entry.getKey(),
                    info.id(), info.base(), known.getInfo().base());
            }
            registersById.get(info.id()).addAll(registers.getOrDefault(entry.getKey(), new ArrayList<>()));
        }
        Adaptation common = adaptations.get(COMMON_ID);
        for (Adaptation adaptation : adaptations.values()) {
            String baseId = adaptation.getInfo().base();
            if (adaptation == common || baseId.isEmpty()) {
                continue;
            }
            Adaptation base = adaptations.get(baseId);
            if (base == null) {
                LOGGER.warn("base {} of adaptation {} not found; {} used", baseId, adaptation.getId(), COMMON_ID);
                base = common;
            }
            adaptation.setBase(base);
        }
        Set<Adaptation> done = new HashSet<>();
        for (Adaptation adaptation : adaptations.values()) {
            initialize(adaptation, done);
        }
        LOGGER.info("{} SNMP adaptations loaded", adaptations.size());
        return this;
    }

    private void initialize(Adaptation adaptation, Set<Adaptation> done) {
        if (adaptation == null || !done.add(adaptation)) {
            return;
        }
        initialize(adaptation.getBase(), done);
        for (Class<?> cls : registersById.get(adaptation.getId())) {
            try {
                AbstractMediationRegister register =
                    (AbstractMediationRegister) cls.getDeclaredConstructor().newInstance();
                register.init(adaptation);
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOGGER.error("register {} of adaptation {} failed", cls.getName(), adaptation.getId(), e);
            }
        }
    }

    /**
     * The packages under the root package that carry a version annotation, by package name.
     */
    private Map<String, VersionInfo> findPackages() throws IOException {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        CachingMetadataReaderFactory readers = new CachingMetadataReaderFactory(resolver);
        Map<String, VersionInfo> infos = new TreeMap<>();
        for (Resource resource : resolver.getResources("classpath*:" + ROOT_PACKAGE + "/**/package-info.class")) {
            String className = readers.getMetadataReader(resource).getClassMetadata().getClassName();
            try {
                Class<?> cls = Class.forName(className);
                VersionInfo info = cls.getPackage().getAnnotation(VersionInfo.class);
                if (info != null) {
                    infos.put(cls.getPackage().getName(), info);
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error("cannot load {}", className, e);
            }
        }
        return infos;
    }

    /**
     * The concrete registers under the root package, by package name, each list sorted by simple
     * class name.
     */
    private Map<String, List<Class<?>>> findRegisters() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(AbstractMediationRegister.class));
        Map<String, List<Class<?>>> registers = new TreeMap<>();
        for (BeanDefinition definition : scanner.findCandidateComponents(ROOT_PACKAGE)) {
            try {
                Class<?> cls = Class.forName(definition.getBeanClassName());
                if (!Modifier.isAbstract(cls.getModifiers())) {
                    registers.computeIfAbsent(cls.getPackage().getName(), key -> new ArrayList<>()).add(cls);
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error("cannot load {}", definition.getBeanClassName(), e);
            }
        }
        registers.values().forEach(list -> list.sort(Comparator.comparing(Class::getSimpleName)));
        return registers;
    }

    /**
     * The adaptation that fits a device most closely, else {@code snmp:common}.
     *
     * @param productType the device's product type, such as "OptiX PTN 7900-32"
     * @param version the device's software version, such as "V100R007C10SPC100"
     * @return the adaptation
     */
    public Adaptation select(String productType, String version) {
        Adaptation best = null;
        for (Adaptation adaptation : adaptations.values()) {
            if (!COMMON_ID.equals(adaptation.getId()) && adaptation.serves(productType, version)
                && (best == null || adaptation.closerThan(best))) {
                best = adaptation;
            }
        }
        return best == null ? adaptations.get(COMMON_ID) : best;
    }
}
