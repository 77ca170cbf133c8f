#!/usr/bin/env bash
# Builds HG and opens it in MicroEmulator 2.0.4's window on the 240x320 device (needs a display: see README).
# Extra arguments go to MicroEmulator (e.g. --rms memory).
set -euo pipefail
cd "$(dirname "$0")"

# compile + resources into target/classes, and the emulator's class path (its 5 jars, not the API stubs) into target/emu.cp
mvn -B -q compile \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/emu.cp -DincludeScope=test -DincludeGroupIds=org.microemu,asm \
    -DexcludeArtifactIds=midpapi20,cldcapi11

# Started by class name, so MicroEmulator loads HG at once (a .jar or .jad would open its launcher list first);
# --propertiesjad makes getAppProperty return HG.jad's values. Record stores (options, records, progress) are kept in
# ~/.microemulator/suite-null/ (the suite name is null when started by class name, also with --propertiesjad) and
# survive restarts. --quit ends the JVM when the game exits.
jad=()
[ -f HG.jad ] && jad=(--propertiesjad HG.jad)
exec java -cp "target/classes:$(cat target/emu.cp)" org.microemu.app.Main \
    --logCallLocation false --quit --device device/device-240x320.xml "${jad[@]}" "$@" HG
